package com.jallelor.sdk.preview

import kotlinx.coroutines.CoroutineScope

/**
 * A **suspending** block that runs one frame animation step on [host] within a coroutine.
 *
 * @param host The [Animator] whose [Animator.animateFrame] is called.
 * @param amount The value passed to [Animator.animateFrame].
 */
internal class FrameAnimationCoroutine(private val host: Animator, private val amount: Float) : suspend (CoroutineScope) -> Unit {
  /**
   * Each invocation runs one frame step with the same amount, so repeated launches repeat it.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    host.animateFrame(amount)
  }
}
