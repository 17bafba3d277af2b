// Stand-in for the capture SDK's corner detection model (host code, an ML model): it answers from
// the image it is given, taking the document as the light part of the image and its corners as the
// light pixels furthest towards each corner.
package com.ixrerex.core.extraction.docfinder.classifier

import android.graphics.Bitmap

class CornerDetectionClassifier {
    /** One corner, [x] and [y] relative to the image (0..1). */
    data class Recognition(val title: String, val x: Float, val y: Float)

    /** The four corners (top-left, top-right, bottom-right, bottom-left), or none in a flat image. */
    fun recognizeImage(bitmap: Bitmap): List<Recognition> {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val luma = pixels.map { (it shr 16 and 0xff) * 299 + (it shr 8 and 0xff) * 587 + (it and 0xff) * 114 }
        val low = luma.min()
        val high = luma.max()
        if (high - low < 32_000) return emptyList()
        val light = luma.indices.filter { luma[it] > (low + high) / 2 }
        return listOf<Pair<String, (Int, Int) -> Int>>(
            "top_left" to { x, y -> -x - y },
            "top_right" to { x, y -> x - y },
            "bottom_right" to { x, y -> x + y },
            "bottom_left" to { x, y -> y - x }
        ).map { (title, score) ->
            val best = light.maxBy { score(it % w, it / w) }
            Recognition(title, (best % w + 0.5f) / w, (best / w + 0.5f) / h)
        }
    }
}
