/*
 * Invoked with a lifecycle callbacks object, fires the pre, main and post creation hooks in that
 * order for the held activity, each with a null bundle.
 */
package ixrerex.datadog

import android.app.Application
import androidx.appcompat.app.AppCompatActivity

internal class ActivityCreatedCallbacksFunction(
    private val activity: AppCompatActivity,
) : (Application.ActivityLifecycleCallbacks) -> Unit {

    override fun invoke(callbacks: Application.ActivityLifecycleCallbacks) {
        callbacks.onActivityPreCreated(activity, null)
        callbacks.onActivityCreated(activity, null)
        callbacks.onActivityPostCreated(activity, null)
    }
}
