// Stand-in for the capture SDK's document corners (host code): top-left, top-right, bottom-right,
// bottom-left in pixels, or none when no document was found.
package com.ixrerex.core.extraction.docfinder.extraction

import android.graphics.Point

data class CornerPoints(val points: List<Point>)
