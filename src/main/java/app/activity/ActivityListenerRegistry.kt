/*
 * Holds listeners in a copy-on-write list and the latest activity behind a weak reference, and
 * calls onActivityAttached on the UI thread both when an activity is attached and for listeners
 * added after that, so listeners added before or after an attach are notified.
 */
package app.activity

import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class ActivityListenerRegistry : ActivityListenerRegistrar {
    /**
     * Copy-on-write lets the UI-thread loop in attachActivity walk a snapshot while other threads
     * add or remove listeners.
     */
    private val listeners = CopyOnWriteArrayList<ActivityListener>()
    private var activityRef: WeakReference<AppCompatActivity?> = WeakReference(null)

    override fun removeListener(listener: ActivityListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: ActivityListener) {
        listeners.add(listener)
        val activity = activityRef.get()
        if (activity != null) {
            activity.runOnUiThread {
                listener.onActivityAttached(activity)
            }
        }
    }

    fun attachActivity(activity: AppCompatActivity) {
        activityRef = WeakReference(activity)
        activity.runOnUiThread {
            for (listener in listeners) {
                listener.onActivityAttached(activity)
            }
        }
    }
}
