// Stand-in for the capture SDK's extraction updates (host code): what a step hands the host to
// publish, a state and its result.
package com.ixrerex.core.extraction

import com.ixrerex.core.extraction.result.ImageExtractionResult

enum class ExtractionUpdateState { saveImage }

interface ExtractionUpdateInterface {
    val state: ExtractionUpdateState
    val result: ImageExtractionResult?

    companion object {
        fun build(state: ExtractionUpdateState, result: ImageExtractionResult?): ExtractionUpdateInterface =
            Update(state, result)
    }
}

private data class Update(
    override val state: ExtractionUpdateState,
    override val result: ImageExtractionResult?
) : ExtractionUpdateInterface
