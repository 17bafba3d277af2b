// Stand-in for the face-capture SDK's face engine (an ML engine with a model and native code that
// cannot run here). Its licence check stays in force: no licence key exists for it, so it refuses
// every licence, a missing one included, and is never built.
package com.jallelor.sdk.engine

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.analysis.Analysis
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.constants.SessionListener
import com.jallelor.sdk.core.EngineHost
import com.jallelor.sdk.face.model.FaceFeature

interface FaceEngine {
    val sessionId: String?
    val score: Double?
    val faceBitmap: Bitmap?

    fun analyze(bitmap: Bitmap, clientDetectedFeature: FaceFeature?): Analysis?
}

class LicenceException(message: String) : SecurityException(message)

class FaceEngineImpl(
    context: Context,
    camera: Camera,
    licence: String?,
    callback: SessionListener,
    engineHost: EngineHost,
) : FaceEngine {
    init {
        if (licence.isNullOrBlank()) throw LicenceException("Face engine: no licence")
        throw LicenceException("Face engine: licence not valid")
    }

    override val sessionId: String? get() = null
    override val score: Double? get() = null
    override val faceBitmap: Bitmap? get() = null

    override fun analyze(bitmap: Bitmap, clientDetectedFeature: FaceFeature?): Analysis? = null
}
