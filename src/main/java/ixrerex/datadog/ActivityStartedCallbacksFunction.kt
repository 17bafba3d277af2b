/*
 * Invoked with a lifecycle callbacks object, fires the pre, main and post start hooks in that
 * order for the held activity.
 */
package ixrerex.datadog

import android.app.Application
import androidx.appcompat.app.AppCompatActivity

internal class ActivityStartedCallbacksFunction(
    private val activity: AppCompatActivity,
) : (Application.ActivityLifecycleCallbacks) -> Unit {

    override fun invoke(callbacks: Application.ActivityLifecycleCallbacks) {
        callbacks.onActivityPreStarted(activity)
        callbacks.onActivityStarted(activity)
        callbacks.onActivityPostStarted(activity)
    }
}
