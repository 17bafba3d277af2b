// Stand-in for the face-capture SDK's camera stack and the phone's cameras (there is no device
// here). The device has a back and a front lens (add an external one to `lenses`); every lens looks
// at one picture, the scene (load it from a PNG or JPEG file), and each frame shows it. A
// session opens the first lens present in the order asked for, offers the device's sizes, shows
// its preview on the texture it is given and calls back when stopped. Disconnecting the device
// reports an error to each open session's listener; a disconnected session refuses to start a
// preview.
package com.jallelor.sdk.cameray

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.camera.CameraEvent
import com.jallelor.sdk.constants.CameraConfig
import com.jallelor.sdk.constants.CameraInfo
import com.jallelor.sdk.core.CameraTracker
import com.jallelor.sdk.tracking.Tracker
import java.io.File
import java.io.IOException

object CameraDevice {
    class Lens(val facing: LensFacing, val sensorOrientation: Int)

    val defaultLenses = listOf(Lens(LensFacing.BACK, 90), Lens(LensFacing.FRONT, 270))

    var lenses = defaultLenses
    var sizes = listOf(Size(1280, 720), Size(640, 480))
    var zoom = 1.0
    var scene: Bitmap = Bitmap.createBitmap(intArrayOf(Color.GRAY), 1, 1, Bitmap.Config.ARGB_8888)
    val openSessions = mutableListOf<CameraSession>()

    /** Back to the device as it starts: default lenses, sizes and zoom, a grey scene, no session open. */
    fun reset() {
        lenses = defaultLenses
        sizes = listOf(Size(1280, 720), Size(640, 480))
        zoom = 1.0
        scene = Bitmap.createBitmap(intArrayOf(Color.GRAY), 1, 1, Bitmap.Config.ARGB_8888)
        openSessions.clear()
    }

    fun load(file: File) {
        scene = BitmapFactory.decodeFile(file.path) ?: throw IOException("Not an image: $file")
    }

    /** A frame: what the lenses see now. */
    fun frame(): CameraFrame = CameraFrame(scene)

    fun disconnect() {
        openSessions.toList().forEach { it.disconnect() }
    }
}

enum class LensFacing { FRONT, BACK, EXTERNAL }

data class CameraDescriptor(val id: String, val facing: LensFacing)

interface CameraListener {
    fun onCameraSelected(camera: CameraDescriptor?)

    fun onCapabilities(capabilities: Set<Char>)

    fun onError(error: Throwable)
}

class CameraSessionBuilder(
    tracker: Tracker,
    private val listener: CameraListener,
    cameraTracker: CameraTracker,
    private vararg val lenses: LensFacing,
) {
    fun build(context: Context): CameraSession {
        val lens = lenses.firstNotNullOfOrNull { facing -> CameraDevice.lenses.firstOrNull { it.facing == facing } }
            ?: throw IllegalStateException("No camera facing ${lenses.toList()}")
        val camera = CameraDescriptor("${CameraDevice.lenses.indexOf(lens)}", lens.facing)
        listener.onCameraSelected(camera)
        return CameraSession(camera, CameraInfo(lens.facing, lens.sensorOrientation), listener).also { CameraDevice.openSessions += it }
    }
}

class CameraSession(private val camera: CameraDescriptor, private val info: CameraInfo, private val listener: CameraListener) {
    private var connected = true

    /** The texture the preview is shown on, while it runs. */
    var previewTexture: SurfaceTexture? = null
        private set

    fun supportedSizes(): List<Size> = CameraDevice.sizes

    fun selectedCamera(): CameraDescriptor = camera

    fun cameraInfo(): CameraInfo = info

    fun startPreview(texture: SurfaceTexture) {
        check(connected) { "Camera ${camera.id} disconnected" }
        previewTexture = texture
    }

    fun stop(callback: () -> Unit) {
        previewTexture = null
        CameraDevice.openSessions -= this
        callback()
    }

    internal fun disconnect() {
        connected = false
        listener.onError(IOException("Camera ${camera.id} disconnected"))
    }
}

/** An open camera: the settings it was opened with and its sensor's info. */
class Camera(val config: CameraConfig.Settings, private val info: CameraInfo) {
    fun sensorInfo(): CameraInfo = info
}

/** A camera's stream, with its zoom and the sizes it can preview at. */
class CameraSource(val camera: Camera) {
    fun getZoom(): Double = CameraDevice.zoom

    fun previewSizes(): List<Size> = CameraDevice.sizes
}

class CameraFrame(private val image: Bitmap) : CameraEvent() {
    fun captureFrame(): Bitmap = image

    override fun toString() = "CameraFrame(${image.width}x${image.height})"
}

/** What the camera stack asks of a preview. */
interface PreviewCallbacks {
    fun getSource(): CameraSource

    fun getConfig(): Camera

    fun runAndCollect(runnable: Runnable?)

    fun setActive(active: Boolean)

    fun open()

    fun close()

    fun getPreviewSizes(): List<Size>

    fun onFrameAvailable(texture: SurfaceTexture)
}
