package ixrerex.camerax

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LifecycleOwnerImpl(val mainScope: CoroutineScope) : LifecycleHandler {
  /**
   * The registry is owned by this object; lifecycle always returns it.
   */
  internal val lifecycleRegistry = LifecycleRegistry(this)

  override val lifecycle: Lifecycle
    get() = lifecycleRegistry

  /**
   * The state is applied on mainScope, where the registry must be moved, after this call returns.
   */
  override fun setLifecycleState(state: Lifecycle.State) {
    mainScope.launch(block = LifecycleStateSetter(this, state))
  }
}
