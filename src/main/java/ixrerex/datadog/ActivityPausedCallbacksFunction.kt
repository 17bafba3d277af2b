/*
 * Invoked with a lifecycle callbacks object, fires the pre, main and post pause hooks in that
 * order for the held activity.
 */
package ixrerex.datadog

import android.app.Application
import androidx.appcompat.app.AppCompatActivity

internal class ActivityPausedCallbacksFunction(
    private val activity: AppCompatActivity,
) : (Application.ActivityLifecycleCallbacks) -> Unit {

    override fun invoke(callbacks: Application.ActivityLifecycleCallbacks) {
        callbacks.onActivityPrePaused(activity)
        callbacks.onActivityPaused(activity)
        callbacks.onActivityPostPaused(activity)
    }
}
