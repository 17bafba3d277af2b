/*
 * Runs under the Robolectric JUnit runner. The input image becomes a flat and a tilted pixel
 * array, each encoded as NV21 the way a sensor mounted at 90 degrees delivers it. Eight frames
 * then go one at a time through a DocFinderClient whose queue holds front, tilted-front and a
 * requiresFlash hologram processor, and only what each frame added to the client is printed. One
 * AppCompatActivity serves both the RUM view calls and the lifecycle replay.
 */
package ixrerex.df

import android.app.Application
import android.graphics.ImageFormat
import android.graphics.Rect
import androidx.appcompat.app.AppCompatActivity
import com.datadog.android.rum.RumMonitor
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.Size
import com.ixrerex.core.extraction.docfinder.extraction.DocFinderClient
import com.ixrerex.core.extraction.docfinder.processor.BaseImageProcessor
import com.ixrerex.core.extraction.docfinder.processor.ProcessorImage
import com.ixrerex.core.extraction.docfinder.processor.ProcessorQueue
import com.ixrerex.core.extraction.docfinder.processor.TiltedImageProcessor
import ixrerex.datadog.ActivityCreatedCallbacksFunction
import ixrerex.datadog.ActivityDestroyedCallbacksFunction
import ixrerex.datadog.ActivityPausedCallbacksFunction
import ixrerex.datadog.ActivityResumedCallbacksFunction
import ixrerex.datadog.ActivityStartedCallbacksFunction
import ixrerex.datadog.ActivityStoppedCallbacksFunction
import ixrerex.datadog.AddRumActionFunction
import ixrerex.datadog.StartResourceFunction
import ixrerex.datadog.StartViewFunction
import ixrerex.datadog.StopResourceFunction
import ixrerex.datadog.StopResourceWithErrorFunction
import ixrerex.datadog.StopViewFunction
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Does the host's part (README: example command): makes camera frames from the input image (a light
 * document on a darker background), feeds them through the document-finder step, then runs the RUM
 * functions on the stand-in monitor and the replay functions on an activity.
 */
@RunWith(RobolectricTestRunner::class)
class DocFinderExample {
    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: "examples/document.png")
        println("input: $input")
        // ImageIO.read returns null for a format that no installed reader handles; error then
        // fails the test and names the path.
        val image = ImageIO.read(input) ?: error("not an image: $input")
        // Clearing bit 0 rounds each side down to an even number, 641 to 640, because NV21 chroma
        // covers 2x2 blocks; an odd last column or row is dropped.
        val w = image.width and 1.inv()
        val h = image.height and 1.inv()
        val flat = IntArray(w * h) { image.getRGB(it % w, it / w) }
        // The document tilted away: rows narrow towards the top.
        val tilted = IntArray(w * h) { i ->
            val y = i / w
            // Row y is squeezed by 0.4 + 0.6*y/(h-1), from 0.4 at the top to 1 at the bottom. With
            // w = 640, output x = 192 on the top row samples source x = 0, and columns outside
            // 192..447 repeat an edge column.
            flat[y * w + (w / 2 + (i % w - w / 2) / (0.4f + 0.6f * y / (h - 1))).toInt().coerceIn(0, w - 1)]
        }
        // The camera: a landscape sensor (frames to be turned 90 degrees clockwise), the preview at twice the
        // image's size overflowing the screen by 20 pixels each side, a card-shaped finder in the middle, no flash.
        val settings = CameraSettings().apply {
            scaledPreview = Size(2 * w, 2 * h)
            surface = Size(2 * w - 40, 2 * h)
            // h by w, the sensor frame's size, which matches what nv21 produces and the size in
            // each frame's metadata.
            preview = Size(h, w)
            sensorRotation = 90
        }
        // With w = 640 and h = 480 the surface is 1240x960 and the finder is 1160 wide and
        // 1160*10/14 = 828 high, giving Rect(40, 66, 1200, 894).
        val finderWidth = settings.surface.width - 80
        val finderHeight = minOf(finderWidth * 10 / 14, settings.surface.height - 80)
        val rect = Rect(40, (2 * h - finderHeight) / 2, 40 + finderWidth, (2 * h + finderHeight) / 2)
        println("screen ${settings.surface}, preview ${settings.scaledPreview}, finder $rect")
        val client = DocFinderClient(
            context = RuntimeEnvironment.getApplication(),
            processors = ProcessorQueue(listOf(
                BaseImageProcessor(ProcessorImage("front")),
                TiltedImageProcessor(ProcessorImage("front-tilted")),
                BaseImageProcessor(ProcessorImage("hologram"), requiresFlash = true)
            )),
            configuredPart = "front"
        )
        val frames = listOf("flat" to flat, "flat" to flat, "flat" to flat, "flat" to flat, "tilted" to tilted,
            "tilted" to tilted, "flat" to flat, "flat" to flat)
        frames.forEachIndexed { n, (kind, pixels) ->
            val processor = client.processors.peekFirst()?.image?.classifier
            // These counts are taken before the frame, so the drop calls below print only the
            // entries this frame added.
            val (states, updates, results) = Triple(client.publishedStates.size, client.updates.size, client.results.size)
            val frame = Frame(nv21(pixels, w, h), Frame.Metadata(Size(h, w), 90, 100, 10_000_000L, 0, true, ImageFormat.NV21, n + 1L))
            // runBlocking waits for the processing to finish before the counts are compared.
            runBlocking { DocFinderProcessingFunction(client, frame, settings, rect).run() }
            println("frame ${n + 1} ($kind), processor $processor:")
            client.publishedStates.drop(states).forEach { (s, c) -> println("  state $s at ${c.points}") }
            client.updates.drop(updates).forEach { println("  update ${it.state}: ${it.result}, crop area ${client.documentCropArea}") }
            client.results.drop(results).forEach { println("  published result: $it") }
            if (client.publishedStates.size == states) println("  nothing published")
            println("  result ${client.result}; processors left: ${client.processors.map { it.image.classifier }}")
        }

        println("RUM:")
        val monitor = RumMonitor()
        // The activity is built but never created; the lifecycle callbacks below are replayed by
        // hand, not triggered by Robolectric.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        listOf(
            AddRumActionFunction("document captured", mapOf("part" to "front")),
            StartResourceFunction("upload-1", "POST", 20480, "https://upload.test/documents"),
            StopResourceFunction("upload-1", 201, 512),
            StartResourceFunction("upload-2", "POST", 20480, "https://upload.test/documents"),
            StopResourceWithErrorFunction("upload-2", 503, IOException("service unavailable")),
            StartViewFunction(activity, mapOf("screen" to "capture")),
            StopViewFunction(activity, emptyMap())
        ).forEach { it(monitor) }
        monitor.calls.forEach { println("  $it") }

        println("activity replay:")
        // A dynamic proxy implements every ActivityLifecycleCallbacks method with one handler,
        // which prints the method name and the class of each argument, or null.
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Application.ActivityLifecycleCallbacks::class.java)) { _, m, args ->
            println("  ${m.name}(${args.joinToString { it?.javaClass?.simpleName ?: "null" }})")
        } as Application.ActivityLifecycleCallbacks
        listOf(
            ActivityCreatedCallbacksFunction(activity), ActivityStartedCallbacksFunction(activity),
            ActivityResumedCallbacksFunction(activity), ActivityPausedCallbacksFunction(activity),
            ActivityStoppedCallbacksFunction(activity), ActivityDestroyedCallbacksFunction(activity)
        ).forEach { it(callbacks) }
    }

    /** The upright image as the sensor delivers it: turned a quarter anticlockwise, in NV21. */
    private fun nv21(upright: IntArray, w: Int, h: Int): ByteArray {
        val sw = h
        val sh = w
        // The sensor pixel at row r, column c is the upright pixel (w-1-r, c). The upright
        // right-hand column becomes the sensor's top row, so a 90 degree clockwise turn restores
        // the image.
        val rgb = IntArray(sw * sh) { i -> upright[(i % sw) * w + (w - 1 - i / sw)] }
        // c extracts one 8-bit channel as a float (shift 16 for red, 8 for green, 0 for blue); b
        // clamps a float to 0..255 and stores it as a byte.
        fun c(p: Int, s: Int) = (p shr s and 0xff).toFloat()
        fun b(v: Float) = v.toInt().coerceIn(0, 255).toByte()
        val out = ByteArray(sw * sh * 3 / 2)
        // Full-range BT.601 luma, one byte per pixel, filling the first sw*sh bytes.
        rgb.forEachIndexed { i, p -> out[i] = b(0.299f * c(p, 16) + 0.587f * c(p, 8) + 0.114f * c(p, 0)) }
        // Chroma comes from the top-left pixel of each 2x2 block, not an average of the block.
        for (y in 0 until sh step 2) for (x in 0 until sw step 2) {
            val p = rgb[y * sw + x]
            // Row y/2 of the interleaved plane that follows the luma; x is always even, so each
            // block owns bytes x and x+1 of that row.
            val at = sw * sh + y / 2 * sw + x
            // V (Cr) comes first and U (Cb) second, which is the NV21 order; adding 128 centres
            // both.
            out[at] = b(0.5f * c(p, 16) - 0.418688f * c(p, 8) - 0.081312f * c(p, 0) + 128)
            out[at + 1] = b(-0.168736f * c(p, 16) - 0.331264f * c(p, 8) + 0.5f * c(p, 0) + 128)
        }
        return out
    }
}
