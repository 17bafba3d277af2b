/*
 * Handles one camera frame: converts the rect region to a bitmap, runs corner recognition and
 * times it, then feeds the corners to the first processor in the client's queue. Shared state
 * lives on the client (isFirstRun, referenceCorners, documentCropArea, the processor queue) and
 * carries over to later frames. Every path calls setResult, true once the queue yields no
 * processor and false otherwise, except an early return after a high-resolution request. Any
 * exception is logged, resets isFirstRun and reports false.
 */
package ixrerex.df

import android.graphics.Rect
import android.os.SystemClock

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.DeviceRotationManager
import com.ixrerex.commons.utils.crop
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.extraction.docfinder.extraction.CornerPoints
import com.ixrerex.core.extraction.docfinder.extraction.DocFinderClient
import com.ixrerex.core.extraction.docfinder.processor.BaseImageProcessor
import com.ixrerex.core.extraction.docfinder.processor.ProcessorState
import com.ixrerex.core.extraction.docfinder.processor.TiltedProcessorState
import com.ixrerex.core.extraction.result.ImageExtractionResult
import com.ixrerex.core.util.getQA

import kotlin.math.abs

private const val TAG = "DocFinderClient"

/**
 * Processes a single camera frame: runs corner detection, feeds the current processor
 * and publishes the resulting state, image and result.
 */
internal class DocFinderProcessingFunction(
    private val client: DocFinderClient,
    private val frame: Frame,
    private val settings: CameraSettings,
    private val rect: Rect
) {

    suspend fun run() {
        try {
            // The timing covers both the bitmap conversion and the corner inference, and each
            // value is appended to the client's processingTimes.
            val t0 = SystemClock.uptimeMillis()
            val inputBitmap = client.convertFrameToBitmap(frame, settings, rect)
            val cornerRecognitions = client.recognizeCorners(inputBitmap)
            val inferenceDuration = SystemClock.uptimeMillis() - t0
            client.processingTimes.add(inferenceDuration)
            Log.v(TAG, "Bitmap transformation and inference took: $inferenceDuration ms")

            val processor = client.processors.peekFirst()
            // With no processor at the head of the queue, the frame reports success and publishes
            // a null result.
            if (processor == null) {
                client.setResult(true)
                client.publishResult(null)
                return
            }

            // A processor whose requirements these camera settings fail is skipped via
            // skipProcessor, and this frame reports false without processing.
            if (!processor.checkRequirements(settings)) {
                Log.w(TAG, "Capabilities missing for ${processor::class.simpleName}, skipping...")
                client.skipProcessor(processor)
                client.setResult(false)
                return
            }

            // Corners are mapped into the preview rect, offset by half the size difference to the
            // surface; for example, a surface width of 1080 and a rect width of 1000 give a
            // paddingX of 40.
            var corners: CornerPoints = client.getAbsoluteCornerPointsFromRelativeRecognitions(
                cornerRecognitions = cornerRecognitions,
                bitmapWidth = rect.width(),
                bitmapHeight = rect.height(),
                paddingX = abs(settings.surface.width - rect.width()) / 2,
                paddingY = abs(settings.surface.height - rect.height()) / 2
            )
            client.dumpProcessingTimesDebugInfo()
            // Tablets are treated as portrait regardless of the frame's own flag.
            frame.metadata.isPortrait =
                frame.metadata.isPortrait || DeviceRotationManager.isTabletDevice(
                    client.context
                )

            /* on the first run (or after an error) don't run the processor, just take its current state */
            var state: ProcessorState
            if (client.isFirstRun) {
                client.isFirstRun = false
                state = processor.state
            } else {
                state = processor.process(corners, rect, frame.metadata)
                Log.v(TAG, "Processing state $state")
                client.publishState(state, processor.image, corners)
            }

            /* Tilted documents: process again right away with the stored reference corners. */
            if (state is TiltedProcessorState.ReferenceCorners) {
                // The re-run uses the stored referenceCorners, but the published corners stay the
                // ones detected in this frame.
                state = processor.process(client.referenceCorners, rect, frame.metadata)
                client.publishState(state, processor.image, corners)
            }

            if (state is ProcessorState.TakePicture) {
                val image = processor.image
                // QA hook, only reads the classifier
                getQA().run { image.classifier }

                // Project the corners onto the full input bitmap
                corners = client.getAbsoluteCornerPointsFromRelativeRecognitions(
                    cornerRecognitions = cornerRecognitions,
                    bitmapWidth = inputBitmap.width,
                    bitmapHeight = inputBitmap.height,
                    paddingX = 0,
                    paddingY = 0
                )

                Log.d(TAG, "Final document corners projected to image: $corners")
                // The crop area is both stored on the client and used here, and it comes from the
                // full-bitmap corners, not the preview-rect ones.
                client.documentCropArea = client.determineDocumentCropArea(corners)
                val cropped = inputBitmap.crop(client.documentCropArea)

                // Only a BaseImageProcessor stores these corners as referenceCorners, which a
                // later TiltedProcessorState.ReferenceCorners state feeds back into process.
                if (processor is BaseImageProcessor) {
                    client.referenceCorners = corners
                    client.runDocumentClassification(cropped)
                }

                client.publishUpdate(
                    ExtractionUpdateInterface.build(
                        ExtractionUpdateState.saveImage,
                        ImageExtractionResult(
                            cropped,
                            client.configuredPart,
                            image.classifier,
                            state.batchId,
                            state.imageMetadata
                        )
                    )
                )

                // If this returns true, the method exits without calling setResult and skips the
                // Finished check for this frame.
                if (client.requestHighResolutionImage()) return
            }

            // moveToNext is called only for a Finished state; a null return ends the run as a
            // success, the same as the empty-queue case.
            if (state is ProcessorState.Finished && client.processors.moveToNext() == null) {
                client.setResult(true)
                client.publishResult(null)
                return
            }

            // Any other outcome, including Finished with a non-null moveToNext, reports false.
            client.setResult(false)
        } catch (e: Exception) {
            Log.e(TAG, e)
            // Resetting isFirstRun makes the next frame take the processor's current state instead
            // of calling process.
            client.isFirstRun = true
            client.setResult(false)
        }
    }
}
