/*
 * Exposes read-only session values and one analyze call, which takes a bitmap and an optional
 * client-detected feature; analyze may return null.
 */
package com.jallelor.sdk.session

import android.graphics.Bitmap
import com.jallelor.sdk.analysis.Analysis
import com.jallelor.sdk.face.model.FaceFeature

/** What a face session tells its host: the face engine's session, score, face and analysis, and the brightness. */
interface Callback {
    val sessionId: String?
    val score: Double?
    val brightness: Float
    val faceBitmap: Bitmap?

    fun analyze(bitmap: Bitmap, clientDetectedFeature: FaceFeature?): Analysis?
}
