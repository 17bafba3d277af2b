/*
 * Suspends while sending false through the owner Animator's showsPreview.
 */
package com.jallelor.sdk.preview

internal class EmitFalseLambda(
    private val owner: Animator
) {
    suspend fun emitFalse() {
        owner.showsPreview.emit(false)
    }
}
