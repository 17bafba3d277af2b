// Stand-in for the capture SDK's scan view (host code): the layout the camera plug-in puts its
// preview into.
package com.ixrerex.core.views

import android.content.Context
import android.widget.RelativeLayout

open class CameraScanView(context: Context) : RelativeLayout(context)
