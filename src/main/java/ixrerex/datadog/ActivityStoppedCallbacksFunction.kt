/*
 * Invoked with a lifecycle callbacks object, fires the pre, main and post stop hooks in that order
 * for the held activity.
 */
package ixrerex.datadog

import android.app.Application
import androidx.appcompat.app.AppCompatActivity

internal class ActivityStoppedCallbacksFunction(
    private val activity: AppCompatActivity,
) : (Application.ActivityLifecycleCallbacks) -> Unit {

    override fun invoke(callbacks: Application.ActivityLifecycleCallbacks) {
        callbacks.onActivityPreStopped(activity)
        callbacks.onActivityStopped(activity)
        callbacks.onActivityPostStopped(activity)
    }
}
