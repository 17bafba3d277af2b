// Stand-in for the capture SDK's image result (host code): a cropped document image with the part,
// the image's classifier and the batch it was taken in.
package com.ixrerex.core.extraction.result

import android.graphics.Bitmap
import com.ixrerex.commons.camera.Frame

class ImageExtractionResult(
    val bitmap: Bitmap,
    val part: String,
    val classifier: String,
    val batchId: Long,
    val metadata: Frame.Metadata
) {
    override fun toString() =
        "ImageExtractionResult(${bitmap.width}x${bitmap.height}, part=$part, classifier=$classifier, batchId=$batchId)"
}
