/*
 * Reads the job file named by the input system property, skipping blank and '#' lines, and passes
 * each line's first word as the job, the following words as arguments and the text after the first
 * space as raw text. Each job builds a few objects of one library type, exercises them in a fixed
 * order and returns one line of text. Any exception becomes an 'error:' line, so one bad line does
 * not stop the lines after it.
 */
package app

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.DynamicRange
import androidx.camera.core.impl.DynamicRanges
import androidx.camera.core.processing.ConsumerRelay
import androidx.core.util.Consumer
import androidx.privacysandbox.ads.adservices.common.AdData
import androidx.privacysandbox.ads.adservices.common.AdTechIdentifier
import app.activity.ActivityListener
import app.activity.ActivityListenerRegistry
import app.audience.CustomAudience
import app.image.ImageDimensions
import app.registrar.TracedComponentRegistrar
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRuntime
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTrace

/** Runs the app utilities on each line of the input file (README: example command). */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: "examples/app.txt")
        println("input: $input")
        input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val words = line.split(Regex("\\s+"))
            println("> $line")
            // When the line has no space, substringAfter returns the whole line, so rest is then
            // the job name itself.
            println("  " + runCatching { run(words[0], words.drop(1), line.substringAfter(' ')) }
                .getOrElse { "error: $it" })
        }
    }

    private fun run(job: String, args: List<String>, rest: String): String = when (job) {
        "listener" -> {
            val heard = mutableListOf<String>()
            val registry = ActivityListenerRegistry()
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
            val listeners = args.map { name -> ActivityListener { heard += "$name told of ${it.javaClass.simpleName}" } }
            // The first listener is added before the first attach and removed before the second,
            // and the others are added only after the first attach, so heard shows which listeners
            // each attach reached.
            registry.addListener(listeners.first())
            registry.attachActivity(activity)
            listeners.drop(1).forEach(registry::addListener)
            registry.removeListener(listeners.first())
            registry.attachActivity(activity)
            heard.joinToString("; ")
        }
        "dimensions" -> {
            // Destructuring needs at least four numbers for w, h, r and f and ignores any beyond
            // them; fewer throws and prints as an error.
            val (w, h, r, f) = args.map(String::toInt)
            val d = ImageDimensions(w, h, r, f)
            "$d -> width ${d.getWidth()}, height ${d.getHeight()}, equals unrotated: ${d == ImageDimensions(w, h, 0, f)}"
        }
        "audience" -> {
            // args[0] is the audience name and args[1] the buyer, which also forms the host of
            // both URIs; each further word becomes an ad URI.
            val audience = CustomAudience(AdTechIdentifier(args[1]), args[0], Uri.parse("https://${args[1]}/update"),
                Uri.parse("https://${args[1]}/bid"), args.drop(2).map { AdData(Uri.parse(it), "{}") })
            // The copy differs only in its name, so the equality printed shows whether the name
            // takes part in equals.
            val renamed = CustomAudience(audience.buyer, audience.name + "-2", audience.dailyUpdateUri,
                audience.biddingLogicUri, audience.ads)
            "$audience; hash ${audience.hashCode()}; equals one with another name: ${audience == renamed}"
        }
        "component" -> {
            var sections = emptyList<String>()
            val builder = Component.builder(String::class.java)
                .factory { sections = ShadowTrace.getCurrentSections().toList(); "created" }
            // A '-' leaves the component unnamed.
            if (args[0] != "-") builder.name(args[0])
            // The executor runs each task at once on the calling thread, so all registrar work is
            // done by the time get returns.
            val runtime = ComponentRuntime.builder { it.run() }
                .addComponentRegistrar(ComponentRegistrar { listOf(builder.build()) })
                .setProcessor(TracedComponentRegistrar())
                .build()
            "${runtime.get(String::class.java)} inside trace sections $sections"
        }
        "range" -> {
            // rest is split at ':' into the ranges to test and the set, and each comma-separated
            // pair of integers becomes DynamicRange(a, b). For 'range 1 10 : 1 10, 2 8', test
            // holds DynamicRange(1, 10) and set holds both pairs; single() requires exactly one
            // range on the test side.
            val (test, set) = rest.split(":").map { part ->
                part.split(",").map { it.trim().split(" ").map(String::toInt) }.map { DynamicRange(it[0], it[1]) }
            }
            "matches: ${DynamicRanges.canResolve(test.single(), set.toSet())}"
        }
        "relay" -> {
            val relay = ConsumerRelay()
            // The accept made before any listener is set is caught, so before shows its exception
            // or null; args[0] is accepted again below.
            val before = runCatching { relay.accept(args[0]) }.exceptionOrNull()
            val received = mutableListOf<Any?>()
            relay.setListener(Consumer { received += it })
            args.forEach(relay::accept)
            "before a consumer: $before; relayed: $received"
        }
        else -> "unknown job"
    }
}
