// Stand-in for the capture SDK's document processors (host code) and their queue. A processor takes
// the document's corners frame by frame and says when to take its picture: the base image once the
// document fills half the finder, the tilted image once the document's shape differs from the base
// image's (the top and bottom edges no longer in the same ratio).
package com.ixrerex.core.extraction.docfinder.processor

import android.graphics.Rect
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.core.extraction.docfinder.extraction.CornerPoints
import kotlin.math.abs

/** The picture a processor takes; [classifier] names it. */
data class ProcessorImage(val classifier: String)

abstract class ImageProcessor(val image: ProcessorImage, private val requiresFlash: Boolean) {
    var state: ProcessorState = ProcessorState.Searching

    fun checkRequirements(settings: CameraSettings) = !requiresFlash || settings.hasFlash

    fun process(corners: CornerPoints, rect: Rect, metadata: Frame.Metadata): ProcessorState {
        state = if (state is ProcessorState.TakePicture || state == ProcessorState.Finished) ProcessorState.Finished
        else next(corners, rect, metadata)
        return state
    }

    protected abstract fun next(corners: CornerPoints, rect: Rect, metadata: Frame.Metadata): ProcessorState

    protected fun takePicture(metadata: Frame.Metadata) = ProcessorState.TakePicture(metadata.timestamp, metadata.deepCopy())
}

open class BaseImageProcessor(image: ProcessorImage, requiresFlash: Boolean = false) : ImageProcessor(image, requiresFlash) {
    override fun next(corners: CornerPoints, rect: Rect, metadata: Frame.Metadata): ProcessorState {
        val xs = corners.points.map { it.x }
        val fills = corners.points.size == 4 && corners.points.all { rect.contains(it.x, it.y) } &&
            xs.max() - xs.min() >= rect.width() / 2
        return if (fills) takePicture(metadata) else ProcessorState.Searching
    }
}

class TiltedImageProcessor(image: ProcessorImage, requiresFlash: Boolean = false) : ImageProcessor(image, requiresFlash) {
    private var detected: CornerPoints? = null

    /** First pass: keeps the detected corners; second pass (the reference corners): compares. */
    override fun next(corners: CornerPoints, rect: Rect, metadata: Frame.Metadata): ProcessorState {
        val pending = detected ?: return TiltedProcessorState.ReferenceCorners.also { detected = corners }
        detected = null
        return if (abs(edgeRatio(pending) - edgeRatio(corners)) > 0.1f) takePicture(metadata) else ProcessorState.Searching
    }

    private fun edgeRatio(c: CornerPoints) =
        if (c.points.size < 4) 1f else (c.points[1].x - c.points[0].x).toFloat() / (c.points[2].x - c.points[3].x)
}

/** The processors still to run, the current one first. */
class ProcessorQueue(processors: List<ImageProcessor>) : java.util.ArrayDeque<ImageProcessor>(processors) {
    /** Drops the current processor and gives the next one, or null when none is left. */
    fun moveToNext(): ImageProcessor? {
        pollFirst()
        return peekFirst()
    }
}
