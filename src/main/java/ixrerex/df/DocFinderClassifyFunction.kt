package ixrerex.df

import android.graphics.Bitmap

import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.utils.scale
import com.ixrerex.core.extraction.docfinder.classifier.CornerDetectionClassifier
import com.ixrerex.core.extraction.docfinder.extraction.DocFinderClient

/**
 * Runs the corner detection classifier on the bitmap scaled to 224x224.
 * Returns an empty list when no classifier is available.
 */
internal class DocFinderClassifyFunction(private val client: DocFinderClient, private val bitmap: Bitmap) {

    /**
     * The bitmap is scaled before the null check, so scaling also happens when no classifier is
     * present.
     */
    suspend fun classify(): List<CornerDetectionClassifier.Recognition> {

        val scaledBitmap = scale(bitmap, Size(224, 224), false)
        return client.cornerDetectionClassifier?.recognizeImage(scaledBitmap) ?: emptyList()
    }
}
