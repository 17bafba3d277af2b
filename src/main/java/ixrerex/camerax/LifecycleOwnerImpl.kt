package ixrerex.camerax

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

internal class LifecycleOwnerImpl(val mainScope: CoroutineScope) : LifecycleHandler {
  /**
   * The registry is owned by this object; lifecycle always returns it.
   */
  internal val lifecycleRegistry = LifecycleRegistry(this)

  override val lifecycle: Lifecycle
    get() = lifecycleRegistry

  /**
   * The registry must be moved on the main thread: there the state is applied before this call
   * returns, from any other thread it is applied on mainScope afterwards.
   */
  override fun setLifecycleState(state: Lifecycle.State) {
    val start = if (Looper.myLooper() == Looper.getMainLooper()) CoroutineStart.UNDISPATCHED else CoroutineStart.DEFAULT
    mainScope.launch(start = start, block = LifecycleStateSetter(this, state))
  }
}
