package ixrerex.camerax

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.CoroutineScope

internal class LifecycleOwnerImpl(val mainScope: CoroutineScope) : LifecycleProvider {
  /**
   * The registry is owned by this object; getLifecycle always returns it.
   */
  internal val lifecycleRegistry = LifecycleRegistry(this)

  override fun getLifecycle(): Lifecycle = lifecycleRegistry
}
