// Stand-in for the capture SDK's document-finder client (host code). It does for real the work the
// document-finder steps hand it (frame to bitmap, corner recognition, corner projection, the crop
// area, the processor queue) and records what the steps publish, where the host would show it.
package com.ixrerex.core.extraction.docfinder.extraction

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.log.Log
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.docfinder.classifier.CornerDetectionClassifier
import com.ixrerex.core.extraction.docfinder.processor.ImageProcessor
import com.ixrerex.core.extraction.docfinder.processor.ProcessorImage
import com.ixrerex.core.extraction.docfinder.processor.ProcessorQueue
import com.ixrerex.core.extraction.docfinder.processor.ProcessorState
import com.ixrerex.core.extraction.result.ImageExtractionResult
import ixrerex.df.DocFinderClassifyFunction
import ixrerex.df.FrameCropper
import kotlin.math.roundToInt

class DocFinderClient(
    val context: Context,
    val processors: ProcessorQueue,
    val configuredPart: String,
    val cornerDetectionClassifier: CornerDetectionClassifier? = CornerDetectionClassifier(),
    /** Whether each picture is to be taken again at high resolution. */
    private val highResolutionImage: Boolean = false
) {
    val processingTimes = mutableListOf<Long>()
    var isFirstRun = true
    var referenceCorners = CornerPoints(emptyList())
    var documentCropArea = Rect()

    // What the steps told the host, in order.
    var result: Boolean? = null
    val publishedStates = mutableListOf<Pair<ProcessorState, CornerPoints>>()
    val updates = mutableListOf<ExtractionUpdateInterface>()
    val results = mutableListOf<ImageExtractionResult?>()
    val classifiedDocuments = mutableListOf<Bitmap>()

    fun convertFrameToBitmap(frame: Frame, settings: CameraSettings, rect: Rect?) = FrameCropper(frame, settings, rect).crop()

    suspend fun recognizeCorners(bitmap: Bitmap) = DocFinderClassifyFunction(this, bitmap).classify()

    fun setResult(success: Boolean) {
        result = success
    }

    fun publishResult(result: ImageExtractionResult?) {
        results += result
    }

    fun skipProcessor(processor: ImageProcessor) {
        processors.remove(processor)
    }

    fun dumpProcessingTimesDebugInfo() =
        Log.d("DocFinderClient", "${processingTimes.size} frames, ${processingTimes.average()} ms on average")

    /** Relative corners to pixels in a bitmap of the given size, moved by the padding. */
    fun getAbsoluteCornerPointsFromRelativeRecognitions(
        cornerRecognitions: List<CornerDetectionClassifier.Recognition>,
        bitmapWidth: Int,
        bitmapHeight: Int,
        paddingX: Int,
        paddingY: Int
    ) = CornerPoints(cornerRecognitions.map {
        Point((it.x * bitmapWidth).roundToInt() + paddingX, (it.y * bitmapHeight).roundToInt() + paddingY)
    })

    fun publishState(state: ProcessorState, image: ProcessorImage, corners: CornerPoints) {
        publishedStates += state to corners
    }

    /** The smallest rectangle holding all corners. */
    fun determineDocumentCropArea(corners: CornerPoints) = with(corners.points) {
        Rect(minOf { it.x }, minOf { it.y }, maxOf { it.x }, maxOf { it.y })
    }

    fun runDocumentClassification(bitmap: Bitmap) {
        classifiedDocuments += bitmap
    }

    fun publishUpdate(update: ExtractionUpdateInterface) {
        updates += update
    }

    fun requestHighResolutionImage() = highResolutionImage
}
