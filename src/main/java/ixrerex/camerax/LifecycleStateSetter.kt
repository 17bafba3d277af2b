/*
 * Coroutine block that moves the owner's lifecycle registry to the given state; setLifecycleState
 * launches it on mainScope.
 */
package ixrerex.camerax

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope

internal class LifecycleStateSetter(
  private val owner: LifecycleOwnerImpl,
  private val state: Lifecycle.State
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    owner.lifecycleRegistry.currentState = state
  }
}
