package com.jallelor.sdk.preview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.d_2

suspend fun collectPreviewSizes(scope: CoroutineScope, controller: Animator) {
    with(controller) {
        // All sizes from the controller's cameraFlowScope go through one shared
        // PreviewSizeCollector.
        d_2.n(cameraFlowScope.previewSizes).collect(
            PreviewSizeCollector(scope, controller)
        )
    }
}
