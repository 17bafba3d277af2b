/*
 * Checks that each small function object, when invoked with its target, makes exactly one call
 * with its arguments. The RUM functions act on a RumMonitor that records every call as a list of
 * method name and arguments. The replay functions act on activity lifecycle callbacks and must
 * call the pre, main and post callback of their stage in that order, always for the activity they
 * were made with.
 */
package ixrerex.datadog

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.datadog.android.rum.RumActionType
import com.datadog.android.rum.RumErrorSource
import com.datadog.android.rum.RumMonitor
import com.datadog.android.rum.RumResourceKind
import java.io.IOException
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatadogFunctionsTest {
    @Test
    fun rumFunctionsReachTheMonitorWithTheirArguments() {
        val monitor = RumMonitor()
        val view = Any()
        val error = IOException("reset")
        listOf(
            AddRumActionFunction("scan", mapOf("part" to "front")),
            StartResourceFunction("r1", "POST", 2048, "https://upload.test/doc"),
            StopResourceFunction("r1", 200, null),
            StopResourceFunction("r2", 201, 512),
            StopResourceWithErrorFunction("r3", 503, error),
            StartViewFunction(view, mapOf("a" to 1)),
            StopViewFunction(view, mapOf("b" to 2)),
        ).forEach { it(monitor) }
        // The request size 2048 becomes the Request Size attribute. A missing response size stays
        // null, while 512 arrives as 512L. Resources are RumResourceKind.OTHER, and the error call
        // gets an empty message and source NETWORK. The view's name is its class name,
        // java.lang.Object for a plain Any.
        assertEquals(
            listOf(
                listOf("addAction", RumActionType.CUSTOM, "scan", mapOf("part" to "front")),
                listOf("startResource", "r1", "POST", "https://upload.test/doc", mapOf("Request Size" to 2048)),
                listOf("stopResource", "r1", 200, null, RumResourceKind.OTHER, emptyMap<String, Any?>()),
                listOf("stopResource", "r2", 201, 512L, RumResourceKind.OTHER, emptyMap<String, Any?>()),
                listOf("stopResourceWithError", "r3", 503, "", RumErrorSource.NETWORK, error, emptyMap<String, Any?>()),
                listOf("startView", view, "java.lang.Object", mapOf("a" to 1)),
                listOf("stopView", view, mapOf("b" to 2)),
            ),
            monitor.calls
        )
    }

    @Test
    fun replayFunctionsCallPreMainAndPostForTheirActivity() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        val heard = mutableListOf<String>()
        // The proxy records each callback's name, adds ? when the first argument is not this
        // activity, and appends any second argument in parentheses.
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Application.ActivityLifecycleCallbacks::class.java)) { _, m, args ->
            heard += m.name + (if (args[0] === activity) "" else "?") + (if (args.size > 1) "(${args[1]})" else "")
            null
        } as Application.ActivityLifecycleCallbacks
        listOf(
            ActivityCreatedCallbacksFunction(activity), ActivityStartedCallbacksFunction(activity),
            ActivityResumedCallbacksFunction(activity), ActivityPausedCallbacksFunction(activity),
            ActivityStoppedCallbacksFunction(activity), ActivityDestroyedCallbacksFunction(activity),
        ).forEach { it(callbacks) }
        val stages = listOf("Created", "Started", "Resumed", "Paused", "Stopped", "Destroyed")
        assertEquals(
            stages.flatMap { s ->
                val arg = if (s == "Created") "(null)" else ""
                listOf("onActivityPre$s$arg", "onActivity$s$arg", "onActivityPost$s$arg")
            },
            heard
        )
    }
}
