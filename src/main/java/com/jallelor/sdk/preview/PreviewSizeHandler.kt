/*
 * A suspend function object: invoking it in any coroutine scope copies the size fixed at
 * construction into the controller's preview size.
 */
package com.jallelor.sdk.preview

import android.util.Size
import kotlinx.coroutines.CoroutineScope

/** Gives the preview activity the preview size the camera chose. */
internal class PreviewSizeHandler(private val controller: Animator, private val size: Size) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.previewSize = size
    }
}
