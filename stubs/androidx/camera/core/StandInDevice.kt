// Stand-in for a phone's camera hardware and for the CameraX camera that runs it (there is no
// device here, and androidx.camera is not served). Every lens looks at one picture, the scene (load
// it from a PNG or JPEG file): frames and pictures are made from it at the resolution the use case
// was given, laid out as a sensor delivers them, that is turned back by the lens' sensor rotation,
// which the image's rotationDegrees undoes. A camera streams while its lifecycle owner is at least
// STARTED: the preview's surface gets the upright picture, the preview's session capture callback
// each frame's exposure, and the analyzer one YUV_420_888 frame about every 33 ms (none while it
// still holds the last one). Torch and camera state live in LiveData. The main looper stands in for
// CameraX's camera thread.
package androidx.camera.core

import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.impl.CameraMetadataNative
import android.os.Handler
import android.os.Looper
import android.os.OperationCanceledException
import android.util.Size
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.imageio.ImageIO
import kotlin.math.roundToInt

object StandInDevice {
    class Lens(val facing: Int, val sensorRotation: Int, val hasFlash: Boolean)

    private val defaultLenses = listOf(Lens(CameraSelector.LENS_FACING_BACK, 90, true), Lens(CameraSelector.LENS_FACING_FRONT, 270, false))
    private val defaultSizes = listOf(Size(3840, 2160), Size(1920, 1440), Size(1920, 1080), Size(1280, 960), Size(1280, 720), Size(640, 480))
    private val grey = Scene(1, 1, intArrayOf(0xFF808080.toInt()))

    /** The lenses present; setting them starts a new provider. */
    var lenses = defaultLenses
        set(value) {
            field = value
            ProcessCameraProvider.shutdown()
        }

    /** The output sizes every lens offers (landscape, as sensors give them). */
    var sizes = defaultSizes

    /** The exposure each frame is taken with. */
    var iso = 100
    var exposureTimeNs = 10_000_000L

    /** Another app holds the camera: opening reports ERROR_CAMERA_IN_USE. */
    var inUse = false

    /** Where a lens was last told to focus (normalised); null while focus is continuous. */
    @Volatile
    var focus: MeteringPoint? = null

    internal var scene = grey

    /** The scene becomes the picture in [file] (PNG or JPEG). */
    fun load(file: File) {
        val image = ImageIO.read(file) ?: throw IOException("Not an image: $file")
        scene = Scene(image.width, image.height, image.getRGB(0, 0, image.width, image.height, null, 0, image.width))
    }

    /** The default device: a back lens (sensor at 90 degrees, with flash), a front lens (270, none), a grey scene. */
    fun reset() {
        lenses = defaultLenses
        sizes = defaultSizes
        iso = 100
        exposureTimeNs = 10_000_000L
        inUse = false
        focus = null
        scene = grey
    }
}

internal class Scene(private val width: Int, private val height: Int, private val argb: IntArray) {
    /** A [w] x [h] frame of the scene that, turned clockwise by [rotation], is upright. */
    fun frame(w: Int, h: Int, rotation: Int): IntArray {
        val uprightW = if (rotation % 180 == 0) w else h
        val uprightH = if (rotation % 180 == 0) h else w
        val out = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            val ux = when (rotation) { 90 -> h - 1 - y; 180 -> w - 1 - x; 270 -> y; else -> x }
            val uy = when (rotation) { 90 -> x; 180 -> h - 1 - y; 270 -> w - 1 - x; else -> y }
            out[y * w + x] = argb[uy * height / uprightH * width + ux * width / uprightW]
        }
        return out
    }
}

/** YUV_420_888 planes as many devices lay them out: rows padded to 64 bytes, V and U interleaved in one buffer. */
internal fun yuvPlanes(argb: IntArray, w: Int, h: Int): Array<ImageProxy.PlaneProxy> {
    val stride = (w + 63) / 64 * 64
    val luma = ByteArray(stride * (h - 1) + w)
    val chroma = ByteArray(stride * ((h + 1) / 2 - 1) + (w + 1) / 2 * 2)
    for (y in 0 until h) for (x in 0 until w) {
        val p = argb[y * w + x]
        val r = p shr 16 and 0xFF
        val g = p shr 8 and 0xFF
        val b = p and 0xFF
        luma[y * stride + x] = (0.299 * r + 0.587 * g + 0.114 * b).roundToInt().toByte()
        if (y % 2 == 0 && x % 2 == 0) {
            chroma[y / 2 * stride + x] = (0.5 * r - 0.419 * g - 0.081 * b + 128).roundToInt().coerceIn(0, 255).toByte()
            chroma[y / 2 * stride + x + 1] = (-0.169 * r - 0.331 * g + 0.5 * b + 128).roundToInt().coerceIn(0, 255).toByte()
        }
    }
    return arrayOf(plane(luma, 0, luma.size, stride, 1), plane(chroma, 1, chroma.size - 1, stride, 2), plane(chroma, 0, chroma.size - 1, stride, 2))
}

internal fun plane(bytes: ByteArray, offset: Int, length: Int, rowStride: Int, pixelStride: Int) = object : ImageProxy.PlaneProxy {
    override val buffer: ByteBuffer = ByteBuffer.wrap(bytes, offset, length).slice()
    override val rowStride = rowStride
    override val pixelStride = pixelStride
}

internal class StandInImage(
    override val width: Int,
    override val height: Int,
    rotation: Int,
    override val planes: Array<ImageProxy.PlaneProxy>,
    private val onClose: () -> Unit
) : ImageProxy {
    override val imageInfo = object : ImageInfo {
        override val rotationDegrees = rotation
    }

    override fun close() = onClose()
}

/** A future the stand-in completes itself; listeners run on their executor once it is done. */
internal class StandInFuture<T> : ListenableFuture<T> {
    private val done = CountDownLatch(1)
    private var value: T? = null
    private var failure: Throwable? = null
    private val listeners = mutableListOf<Pair<Runnable, Executor>>()

    fun set(value: T?) = complete { this.value = value }

    fun fail(failure: Throwable) = complete { this.failure = failure }

    private fun complete(result: () -> Unit) {
        val waiting = synchronized(this) {
            result()
            done.countDown()
            listeners.toList().also { listeners.clear() }
        }
        waiting.forEach { (listener, executor) -> executor.execute(listener) }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        if (synchronized(this) { isDone.also { if (!it) listeners += listener to executor } }) executor.execute(listener)
    }

    override fun isDone() = done.count == 0L

    override fun get(): T {
        done.await()
        return result()
    }

    override fun get(timeout: Long, unit: TimeUnit): T {
        if (!done.await(timeout, unit)) throw TimeoutException()
        return result()
    }

    @Suppress("UNCHECKED_CAST")
    private fun result(): T = failure?.let { throw ExecutionException(it) } ?: value as T

    /**
     * cancel never cancels here and the future stays pending, unlike a Guava future, which cancel
     * completes as cancelled.
     */
    override fun cancel(mayInterruptIfRunning: Boolean) = false

    override fun isCancelled() = false
}

internal class StandInCamera(private val lens: StandInDevice.Lens, private val logLevel: Int) :
    Camera, CameraInfo, CameraControl, LifecycleEventObserver {
    override val cameraInfo: CameraInfo get() = this
    override val cameraControl: CameraControl get() = this
    override val cameraState = MutableLiveData(CameraState(CameraState.Type.CLOSED))
    override val torchState = MutableLiveData(TorchState.OFF)
    override val sensorRotationDegrees get() = lens.sensorRotation

    override fun hasFlashUnit() = lens.hasFlash

    private val handler = Handler(Looper.getMainLooper())
    private var owner: LifecycleOwner? = null
    private val useCases = mutableListOf<UseCase>()
    private var open = false
    private var sequence = 0

    @Volatile
    private var frameOut = false

    fun matches(selector: CameraSelector) = selector.lensFacing == null || selector.lensFacing == lens.facing

    fun bind(lifecycleOwner: LifecycleOwner, cases: List<UseCase>) {
        val resolutions = cases.map { pick(it.resolutionSelector) }
        cases.forEachIndexed { i, useCase ->
            useCase.resolution = resolutions[i]
            useCase.camera = this
            log("bound ${useCase.javaClass.simpleName} at ${resolutions[i]}")
        }
        useCases += cases
        if (owner !== lifecycleOwner) {
            owner?.lifecycle?.removeObserver(this)
            owner = lifecycleOwner
            lifecycleOwner.lifecycle.addObserver(this)
        } else {
            showPreview()
        }
    }

    fun unbindAll() {
        close()
        useCases.forEach {
            it.camera = null
            it.resolution = null
        }
        useCases.clear()
        owner?.lifecycle?.removeObserver(this)
        owner = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> open()
            Lifecycle.Event.ON_STOP -> close()
            Lifecycle.Event.ON_DESTROY -> unbindAll()
            else -> {}
        }
    }

    private fun open() {
        if (open || useCases.isEmpty()) return
        if (StandInDevice.inUse) {
            setState(CameraState(CameraState.Type.PENDING_OPEN, CameraState.StateError(CameraState.ERROR_CAMERA_IN_USE)))
            return
        }
        open = true
        setState(CameraState(CameraState.Type.OPEN))
        showPreview()
        handler.post(frameTick)
    }

    private fun close() {
        if (!open) return
        open = false
        handler.removeCallbacks(frameTick)
        torchState.value = TorchState.OFF
        useCases.filterIsInstance<Preview>().forEach { it.surfaceProvider?.onFrame(null) }
        setState(CameraState(CameraState.Type.CLOSED))
    }

    private fun setState(state: CameraState) {
        log("lens ${lens.facing}: $state")
        cameraState.value = state
    }

    internal fun showPreview() {
        if (!open) return
        for (preview in useCases.filterIsInstance<Preview>()) {
            val size = preview.resolution ?: continue
            val w = if (lens.sensorRotation % 180 == 0) size.width else size.height
            val h = if (lens.sensorRotation % 180 == 0) size.height else size.width
            preview.surfaceProvider?.onFrame(Bitmap.createBitmap(StandInDevice.scene.frame(w, h, 0), w, h, Bitmap.Config.ARGB_8888))
        }
    }

    private val frameTick = object : Runnable {
        override fun run() {
            useCases.filterIsInstance<Preview>().forEach { it.sessionCaptureCallback?.onCaptureCompleted(StandInSession, request, captureResult()) }
            val analysis = useCases.filterIsInstance<ImageAnalysis>().firstOrNull()
            val analyzer = analysis?.analyzer
            val executor = analysis?.analyzerExecutor
            val size = analysis?.resolution
            if (analyzer != null && executor != null && size != null && !frameOut) {
                frameOut = true
                val pixels = StandInDevice.scene.frame(size.width, size.height, lens.sensorRotation)
                val image = StandInImage(size.width, size.height, lens.sensorRotation, yuvPlanes(pixels, size.width, size.height)) {
                    frameOut = false
                }
                executor.execute { analyzer.analyze(image) }
            }
            handler.postDelayed(this, 33)
        }
    }

    private val request by lazy { CaptureRequest.Builder(CameraMetadataNative(), false, -1, "${lens.facing}", null).build() }

    private fun captureResult(): TotalCaptureResult {
        val result = TotalCaptureResult(CameraMetadataNative(), sequence++)
        // The result moves the metadata into a copy of its own: the exposure is written there.
        (CaptureResult::class.java.getDeclaredField("mResults").apply { isAccessible = true }.get(result) as CameraMetadataNative).run {
            set(CaptureResult.SENSOR_SENSITIVITY, StandInDevice.iso)
            set(CaptureResult.SENSOR_EXPOSURE_TIME, StandInDevice.exposureTimeNs)
        }
        return result
    }

    fun takePicture(capture: ImageCapture, executor: Executor, callback: ImageCapture.OnImageCapturedCallback) = onCameraThread {
        val size = capture.resolution
        if (!open || size == null) {
            executor.execute { callback.onError(ImageCaptureException("Camera is closed", null)) }
        } else {
            val pixels = StandInDevice.scene.frame(size.width, size.height, lens.sensorRotation)
            val image = BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, size.width, size.height, pixels, 0, size.width) }
            val jpeg = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
            val proxy = StandInImage(size.width, size.height, lens.sensorRotation, arrayOf(plane(jpeg, 0, jpeg.size, 0, 0))) {}
            executor.execute { callback.onCaptureSuccess(proxy) }
        }
    }

    override fun enableTorch(torch: Boolean): ListenableFuture<Void> = future {
        if (!lens.hasFlash) throw IllegalStateException("No flash unit")
        if (!open) throw OperationCanceledException("Camera is not active")
        torchState.value = if (torch) TorchState.ON else TorchState.OFF
        null
    }

    override fun startFocusAndMetering(action: FocusMeteringAction) = future {
        if (!open) throw OperationCanceledException("Camera is not active")
        StandInDevice.focus = action.point
        // The result comes at once and never reports a failed focus, whereas CameraX completes it
        // only when the focus scan ends.
        FocusMeteringResult()
    }

    private fun onCameraThread(work: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) work.run() else handler.post(work)
    }

    private fun <T> future(work: () -> T?): ListenableFuture<T> = StandInFuture<T>().also {
        onCameraThread {
            try {
                it.set(work())
            } catch (e: Exception) {
                it.fail(e)
            }
        }
    }

    /** The resolution filter sees the offered sizes, largest first; the strategy picks from what it keeps. */
    private fun pick(selector: ResolutionSelector?): Size {
        val offered = StandInDevice.sizes.sortedByDescending { it.width * it.height }
        val kept = selector?.resolutionFilter?.filter(offered, lens.sensorRotation) ?: offered
        val strategy = selector?.resolutionStrategy ?: return kept.firstOrNull() ?: throw IllegalArgumentException("No size kept")
        val area = strategy.boundSize.width * strategy.boundSize.height
        val lower = kept.filter { it.width * it.height < area }
        val higher = kept.filter { it.width * it.height > area }.asReversed()
        // Only CLOSEST_LOWER_THEN_HIGHER falls back here, and any other rule throws when the bound
        // size is not offered. In CameraX, CLOSEST_HIGHER_THEN_LOWER, CLOSEST_HIGHER and
        // CLOSEST_LOWER also pick a nearby size.
        return kept.firstOrNull { it == strategy.boundSize } ?: when (strategy.fallbackRule) {
            ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER -> lower.firstOrNull() ?: higher.firstOrNull()
            else -> null
        } ?: throw IllegalArgumentException("No offered size fits ${strategy.boundSize}")
    }

    private fun log(message: String) {
        if (logLevel <= android.util.Log.DEBUG) android.util.Log.d("CameraX", message)
    }
}

/** The capture session the stand-in camera names in its capture callbacks; it takes no requests. */
private object StandInSession : CameraCaptureSession() {
    /**
     * getDevice throws too, whereas a real session returns the CameraDevice that created it.
     */
    override fun getDevice() = throw UnsupportedOperationException()
    override fun prepare(surface: android.view.Surface) = throw UnsupportedOperationException()
    override fun prepare(maxCount: Int, surface: android.view.Surface) = throw UnsupportedOperationException()
    override fun tearDown(surface: android.view.Surface) = throw UnsupportedOperationException()
    override fun finalizeOutputConfigurations(outputConfigs: List<android.hardware.camera2.params.OutputConfiguration>) = throw UnsupportedOperationException()
    override fun capture(request: CaptureRequest, listener: CaptureCallback?, handler: Handler?) = throw UnsupportedOperationException()
    override fun captureBurst(requests: List<CaptureRequest>, listener: CaptureCallback?, handler: Handler?) = throw UnsupportedOperationException()
    override fun setRepeatingRequest(request: CaptureRequest, listener: CaptureCallback?, handler: Handler?) = throw UnsupportedOperationException()
    override fun setRepeatingBurst(requests: List<CaptureRequest>, listener: CaptureCallback?, handler: Handler?) = throw UnsupportedOperationException()
    override fun stopRepeating() = throw UnsupportedOperationException()
    override fun abortCaptures() = throw UnsupportedOperationException()
    override fun isReprocessable() = false
    override fun getInputSurface() = null
    override fun close() {}
}
