/*
 * Streams the controller's preview sizes into a PreviewSizeCollector.
 */
package com.jallelor.sdk.preview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun collectPreviewSizes(scope: CoroutineScope, controller: Animator) {
    with(controller) {
        // A size equal to the one just before it, such as a second 1920x1080, is skipped.
        cameraFlowScope.previewSizes.distinctUntilChanged().collect(
            PreviewSizeCollector(scope, controller)
        )
    }
}
