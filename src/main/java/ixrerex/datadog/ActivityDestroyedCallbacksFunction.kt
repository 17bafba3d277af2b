/*
 * Invoked with a lifecycle callbacks object, fires the pre, main and post destroy hooks in that
 * order for the held activity.
 */
package ixrerex.datadog

import android.app.Application
import androidx.appcompat.app.AppCompatActivity

internal class ActivityDestroyedCallbacksFunction(
    private val activity: AppCompatActivity,
) : (Application.ActivityLifecycleCallbacks) -> Unit {

    override fun invoke(callbacks: Application.ActivityLifecycleCallbacks) {
        callbacks.onActivityPreDestroyed(activity)
        callbacks.onActivityDestroyed(activity)
        callbacks.onActivityPostDestroyed(activity)
    }
}
