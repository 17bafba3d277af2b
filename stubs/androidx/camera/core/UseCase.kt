// Stand-in for CameraX's use cases (androidx.camera:camera-core is not served): preview, analysis
// and capture, with the builder members the code calls. The stand-in camera in StandInDevice.kt runs
// them once they are bound.
package androidx.camera.core

import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.util.Size
import androidx.camera.core.resolutionselector.ResolutionSelector
import java.util.concurrent.Executor

abstract class UseCase internal constructor(internal val resolutionSelector: ResolutionSelector?) {
    /** The camera the use case is bound to and the resolution it was given there. */
    internal var camera: StandInCamera? = null
    internal var resolution: Size? = null
}

class ResolutionInfo(val resolution: Size)

class Preview private constructor(selector: ResolutionSelector?, internal val sessionCaptureCallback: CameraCaptureSession.CaptureCallback?) :
    UseCase(selector) {
    internal var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        camera?.showPreview()
    }

    /** Receives the upright picture while the camera streams, and null when it stops. */
    fun interface SurfaceProvider {
        /**
         * CameraX's SurfaceProvider instead gets onSurfaceRequested with a SurfaceRequest and must
         * supply a Surface; this one is handed finished bitmaps.
         */
        fun onFrame(frame: Bitmap?)
    }

    class Builder {
        private var selector: ResolutionSelector? = null
        internal var sessionCaptureCallback: CameraCaptureSession.CaptureCallback? = null

        fun setResolutionSelector(selector: ResolutionSelector) = apply { this.selector = selector }

        fun build() = Preview(selector, sessionCaptureCallback)
    }
}

class ImageAnalysis private constructor(selector: ResolutionSelector?) : UseCase(selector) {
    internal var analyzer: Analyzer? = null
    internal var analyzerExecutor: Executor? = null

    val resolutionInfo: ResolutionInfo?
        get() = resolution?.let { ResolutionInfo(it) }

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        analyzerExecutor = executor
        this.analyzer = analyzer
    }

    fun clearAnalyzer() {
        analyzer = null
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    /** The stand-in hands out YUV_420_888 frames only, and always keeps only the latest one. */
    class Builder {
        private var selector: ResolutionSelector? = null

        fun setResolutionSelector(selector: ResolutionSelector) = apply { this.selector = selector }

        fun setOutputImageFormat(format: Int) = this

        fun setBackpressureStrategy(strategy: Int) = this

        fun build() = ImageAnalysis(selector)
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1
    }
}

class ImageCapture private constructor(selector: ResolutionSelector?) : UseCase(selector) {
    fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
        camera?.takePicture(this, executor, callback)
            ?: executor.execute { callback.onError(ImageCaptureException("Not bound to a camera", null)) }
    }

    abstract class OnImageCapturedCallback {
        open fun onCaptureSuccess(image: ImageProxy) {}

        open fun onError(exception: ImageCaptureException) {}
    }

    class Builder {
        private var selector: ResolutionSelector? = null

        /**
         * The capture mode is ignored here; in CameraX it chooses between minimizing latency and
         * maximizing quality.
         */
        fun setCaptureMode(captureMode: Int) = this

        fun setResolutionSelector(selector: ResolutionSelector) = apply { this.selector = selector }

        /** The stand-in fires no flash. */
        fun setFlashMode(flashMode: Int) = this

        fun build() = ImageCapture(selector)
    }

    companion object {
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}

/**
 * Unlike CameraX's ImageCaptureException, this one takes no error code, so there is no
 * getImageCaptureError to tell a closed camera from a failed capture.
 */
class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)
