/*
 * Invoked with a lifecycle callbacks object, fires the pre, main and post resume hooks in that
 * order for the held activity.
 */
package ixrerex.datadog

import android.app.Application
import androidx.appcompat.app.AppCompatActivity

internal class ActivityResumedCallbacksFunction(
    private val activity: AppCompatActivity,
) : (Application.ActivityLifecycleCallbacks) -> Unit {

    override fun invoke(callbacks: Application.ActivityLifecycleCallbacks) {
        callbacks.onActivityPreResumed(activity)
        callbacks.onActivityResumed(activity)
        callbacks.onActivityPostResumed(activity)
    }
}
