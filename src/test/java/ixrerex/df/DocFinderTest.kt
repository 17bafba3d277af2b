/*
 * Runs DocFinderClient frames through DocFinderProcessingFunction against one synthetic scene, a
 * light 80x40 document on a dark 120x80 frame. The tests check what the client publishes and
 * stores: states with on-screen corners, reference corners and crop area, saved-image updates,
 * classified bitmaps, the result flag and the processor queue. Each test builds a client with a
 * processor queue, optionally flagged as first run or high resolution, and reads its recorded
 * fields after one or two runs. The last two tests check the classifier and FrameCropper on their
 * own, with worked pixel levels.
 */
package ixrerex.df

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.Size
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.extraction.docfinder.extraction.CornerPoints
import com.ixrerex.core.extraction.docfinder.extraction.DocFinderClient
import com.ixrerex.core.extraction.docfinder.processor.BaseImageProcessor
import com.ixrerex.core.extraction.docfinder.processor.ImageProcessor
import com.ixrerex.core.extraction.docfinder.processor.ProcessorImage
import com.ixrerex.core.extraction.docfinder.processor.ProcessorQueue
import com.ixrerex.core.extraction.docfinder.processor.ProcessorState
import com.ixrerex.core.extraction.docfinder.processor.TiltedImageProcessor
import com.ixrerex.core.extraction.docfinder.processor.TiltedProcessorState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DocFinderTest {
    /** A gray NV21 frame (chroma neutral), so each pixel's level comes back exactly. */
    private fun frame(w: Int, h: Int, rotation: Int = 0, bytes: Int = w * h * 3 / 2, gray: (Int, Int) -> Int) = Frame(
        ByteArray(bytes) { i -> (if (i < w * h) gray(i % w, i / w) else 128).toByte() },
        Frame.Metadata(Size(w, h), rotation, 100, 1000L, 0, true, ImageFormat.NV21, 7L)
    )

    /**
     * The frames are gray, so the blue byte equals the level written into the luma plane.
     */
    private fun Bitmap.level(x: Int, y: Int) = getPixel(x, y) and 0xff

    // A light 80x40 document at (20,20) on a dark 120x80 screen, the finder 10 pixels in from each side.
    private val document = frame(120, 80) { x, y -> if (x in 20 until 100 && y in 20 until 60) 220 else 30 }
    /**
     * Surface and preview match the 120x80 frame, so the expected on-screen corners equal the
     * frame coordinates.
     */
    private val settings = CameraSettings().apply { surface = Size(120, 80); scaledPreview = Size(120, 80) }
    /**
     * Cropping at (10,10) moves the document from (20,20)-(100,60) on screen to (10,10)-(90,50) in
     * the cropped bitmap.
     */
    private val rect = Rect(10, 10, 110, 70)
    private val onScreen = CornerPoints(listOf(Point(20, 20), Point(100, 20), Point(100, 60), Point(20, 60)))

    private fun client(vararg processors: ImageProcessor, highResolution: Boolean = false, firstRun: Boolean = false) =
        DocFinderClient(RuntimeEnvironment.getApplication(), ProcessorQueue(processors.toList()), "front",
            highResolutionImage = highResolution).also { it.isFirstRun = firstRun }

    private fun DocFinderClient.run(f: Frame = document) = runBlocking { DocFinderProcessingFunction(this@run, f, settings, rect).run() }

    @Test
    fun takePictureProjectsCornersCropsStoresReferenceAndPublishesTheSavedImage() {
        val client = client(BaseImageProcessor(ProcessorImage("front")))
        client.run()
        val (state, corners) = client.publishedStates.single()
        // The batch id 7 is the last Frame.Metadata argument the frame helper passes.
        assertEquals(7L, (state as ProcessorState.TakePicture).batchId)
        assertEquals(onScreen, corners)
        // Reference corners are the on-screen corners minus the rect's origin: (20,20) less
        // (10,10) gives (10,10).
        val inBitmap = CornerPoints(listOf(Point(10, 10), Point(90, 10), Point(90, 50), Point(10, 50)))
        assertEquals(inBitmap, client.referenceCorners)
        assertEquals(Rect(10, 10, 90, 50), client.documentCropArea)
        val update = client.updates.single()
        assertEquals(ExtractionUpdateState.saveImage, update.state)
        val saved = update.result!!
        // The saved bitmap is exactly the 80x40 document, with level 220 at both far corners.
        assertEquals(listOf(80, 40, 220, 220), listOf(saved.bitmap.width, saved.bitmap.height, saved.bitmap.level(0, 0), saved.bitmap.level(79, 39)))
        assertEquals(listOf("front", "front", 7L), listOf(saved.part, saved.classifier, saved.batchId))
        assertEquals(listOf(saved.bitmap), client.classifiedDocuments)
        // After taking the picture the frame's result is still false, and one processing time is
        // logged.
        assertEquals(false, client.result)
        assertEquals(1, client.processingTimes.size)
    }

    @Test
    fun aHighResolutionRequestEndsTheFrameBeforeAnyResult() {
        val client = client(BaseImageProcessor(ProcessorImage("front")), highResolution = true)
        client.run()
        // A high-resolution client still gives one update but leaves result null, so the frame
        // ends before a result is set.
        assertEquals(1, client.updates.size)
        assertEquals(null, client.result)
    }

    @Test
    fun noProcessorSucceedsAndAProcessorMissingItsRequirementsIsSkipped() {
        val done = client()
        done.run()
        // An empty queue answers true at once, with a single null in results.
        assertEquals(true, done.result)
        assertEquals(listOf(null), done.results)

        val next = BaseImageProcessor(ProcessorImage("back"))
        val skipping = client(BaseImageProcessor(ProcessorImage("hologram"), requiresFlash = true), next)
        // The flash-requiring processor is dropped from the queue and the frame ends false with
        // nothing published. The next processor stays queued.
        skipping.run()
        assertEquals(false, skipping.result)
        assertEquals(listOf(next), skipping.processors.toList())
        assertTrue(skipping.publishedStates.isEmpty())
    }

    @Test
    fun theFirstRunTakesTheStoredStateWithoutProcessingOrPublishing() {
        val processor = BaseImageProcessor(ProcessorImage("front"))
        val client = client(processor, firstRun = true)
        // A first run only clears isFirstRun: the processor keeps Searching, and nothing is
        // published or updated.
        client.run()
        assertEquals(false, client.isFirstRun)
        assertEquals(ProcessorState.Searching, processor.state)
        assertTrue(client.publishedStates.isEmpty() && client.updates.isEmpty())
        assertEquals(false, client.result)
    }

    @Test
    fun referenceCornersDriveASecondPassWhilePublishingTheDetectedCorners() {
        val client = client(TiltedImageProcessor(ProcessorImage("tilted")))
        val reference = CornerPoints(listOf(Point(0, 0), Point(40, 0), Point(50, 30), Point(-10, 30)))
        client.referenceCorners = reference
        client.run()
        // With reference corners set, the tilted processor publishes ReferenceCorners and then
        // TakePicture, both with the detected on-screen corners rather than the reference ones.
        assertEquals(listOf(TiltedProcessorState.ReferenceCorners, ProcessorState.TakePicture::class),
            client.publishedStates.map { (s, _) -> if (s is ProcessorState.TakePicture) s::class else s })
        assertEquals(listOf(onScreen, onScreen), client.publishedStates.map { it.second })
        // Only base-image processors store reference corners and classify.
        assertEquals(reference, client.referenceCorners)
        assertTrue(client.classifiedDocuments.isEmpty())
        assertEquals("tilted", client.updates.single().result!!.classifier)
    }

    @Test
    fun finishingSucceedsOnlyWhenNoProcessorFollows() {
        val last = BaseImageProcessor(ProcessorImage("back")).apply { state = ProcessorState.Finished }
        val first = BaseImageProcessor(ProcessorImage("front")).apply { state = ProcessorState.Finished }
        val client = client(first, last)
        // Each run drops one finished processor, and only the run that empties the queue answers
        // true.
        client.run()
        assertEquals(false, client.result)
        assertEquals(listOf(last), client.processors.toList())
        client.run()
        assertEquals(true, client.result)
        assertEquals(listOf(null), client.results)
    }

    @Test
    fun anExceptionMakesTheNextFrameAFirstRun() {
        val client = client(BaseImageProcessor(ProcessorImage("front")))
        // 100 bytes is far short of the 9600 luma bytes a 120x80 frame needs, so processing
        // throws. The client answers false and marks the next frame as a first run.
        client.run(frame(120, 80, bytes = 100) { _, _ -> 0 })
        assertEquals(true, client.isFirstRun)
        assertEquals(false, client.result)
    }

    @Test
    fun classifyScalesTo224AndAnswersEmptyWithoutAClassifier() {
        // Light right half: the top-left corner falls on the first light column of the 224 wide image.
        val half = FrameCropper(frame(100, 100) { x, _ -> if (x >= 50) 220 else 30 }, CameraSettings(), null).crop()
        val client = client()
        // Column 50 of the 100-wide crop maps to column 112 of the 224-wide image, and the
        // expected x, 112.5/224, lies half a pixel past that column's left edge.
        val corners = runBlocking { DocFinderClassifyFunction(client, half).classify() }
        assertEquals(112.5f / 224, corners.first { it.title == "top_left" }.x)
        // With the last constructor argument null the client has no classifier, and classify
        // answers an empty list.
        val none = DocFinderClient(RuntimeEnvironment.getApplication(), ProcessorQueue(emptyList()), "front", null)
        assertEquals(emptyList<Any>(), runBlocking { DocFinderClassifyFunction(none, half).classify() })
    }

    @Test
    fun cropTurnsTheFrameUprightAndCutsWhatTheRectCoversOnScreen() {
        // Sensor frame 8x4 turned 90 degrees clockwise: upright (x, y) is sensor (y, 3 - x).
        val sensor = frame(8, 4, rotation = 90) { x, y -> 10 * x + 50 * y }
        val whole = FrameCropper(sensor, CameraSettings(), null).crop()
        // The upright image is 4x8. Upright (0,0) is sensor (0,3), level 10*0+50*3 = 150, and
        // upright (3,7) is sensor (7,0), level 70.
        assertEquals(listOf(4, 8, 150, 70), listOf(whole.width, whole.height, whole.level(0, 0), whole.level(3, 7)))
        // Preview 8x16 over a 6x16 surface (1 pixel cut each side); rect (1,2)-(5,8) is frame (1,1)-(3,4).
        val cut = FrameCropper(sensor, CameraSettings().apply { surface = Size(6, 16); scaledPreview = Size(8, 16) },
            Rect(1, 2, 5, 8)).crop()
        // The cut comes back at preview scale, two pixels per frame pixel, so frame (1,1)-(3,4),
        // which is 2x3, gives 4x6. Cut (0,0) is frame (1,1), sensor (1,2), level 110. Cut (3,5) is
        // frame (2,3), sensor (3,1), level 80.
        assertEquals(listOf(4, 6, 110, 80), listOf(cut.width, cut.height, cut.level(0, 0), cut.level(3, 5)))
    }
}
