/*
 * Because it is itself a LifecycleOwner, it can be passed straight to bindToLifecycle.
 */
package ixrerex.camerax

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * The lifecycle the camera is bound to; the manager moves it.
 */
interface LifecycleHandler : LifecycleOwner {
  fun setLifecycleState(state: Lifecycle.State)
}
