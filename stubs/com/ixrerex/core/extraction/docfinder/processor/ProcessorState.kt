// Stand-in for the capture SDK's processor states (host code): what a processor asks for after a
// frame.
package com.ixrerex.core.extraction.docfinder.processor

import com.ixrerex.commons.camera.Frame

abstract class ProcessorState {
    /** No document to take yet. */
    data object Searching : ProcessorState()

    /** Take the document now; [imageMetadata] is the frame's. */
    data class TakePicture(val batchId: Long, val imageMetadata: Frame.Metadata) : ProcessorState()

    /** The processor has its picture. */
    data object Finished : ProcessorState()
}

sealed class TiltedProcessorState : ProcessorState() {
    /** Process again with the reference corners stored from the base image. */
    data object ReferenceCorners : TiltedProcessorState()
}
