/*
 * Robolectric tests for four app helpers. They cover when ActivityListenerRegistry calls its
 * listeners, and how ImageDimensions swaps width and height by rotation and compares all its
 * values. They also cover which fields CustomAudience compares and prints, and how
 * TracedComponentRegistrar wraps only named Firebase components' creation in a trace section.
 */
package app

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTrace

@RunWith(RobolectricTestRunner::class)
class AppUtilitiesTest {
    @Test
    fun listenersHearOfTheActivityBeforeAndAfterAttachUntilRemoved() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        val registry = ActivityListenerRegistry()
        val heard = mutableListOf<String>()
        // Records whether it was called on the main looper's thread.
        val early = ActivityListener { heard += "early:" + (Looper.myLooper() == Looper.getMainLooper()) }
        registry.addListener(early)
        // A listener added before any attach hears the first attach.
        registry.attachActivity(activity)
        // Added after an attach, this listener is called at once, which produces the first "late".
        registry.addListener { heard += "late" }
        registry.removeListener(early)
        // The second attach reaches only the late listener, because early was removed; that gives
        // the final "late".
        registry.attachActivity(activity)
        assertEquals(listOf("early:true", "late", "late"), heard)
    }

    @Test
    fun dimensionsSwapOnlyForPositiveQuarterTurns() {
        val upright = ImageDimensions(640, 480)
        assertEquals(640 to 480, upright.getWidth() to upright.getHeight())
        // A 270-degree turn is a positive quarter turn, so 640 by 480 reads back as 480 by 640.
        val turned = ImageDimensions(640, 480, 270)
        assertEquals(480 to 640, turned.getWidth() to turned.getHeight())
        // A negative rotation leaves width and height unswapped, even though it is a quarter turn.
        val negative = ImageDimensions(640, 480, -90)
        assertEquals(640 to 480, negative.getWidth() to negative.getHeight())
    }

    @Test
    fun dimensionsEqualityCoversAllFourValues() {
        // The fourth value takes part in equals as well, as the inequality below shows.
        assertEquals(ImageDimensions(1, 2, 90, 0), ImageDimensions(1, 2, 90, 0))
        assertEquals(ImageDimensions(1, 2, 90, 0).hashCode(), ImageDimensions(1, 2, 90, 0).hashCode())
        assertNotEquals(ImageDimensions(1, 2, 90, 0), ImageDimensions(1, 2, 90, 1))
        assertNotEquals(ImageDimensions(1, 2, 90, 0), ImageDimensions(1, 2, 0, 0))
    }

    /**
     * Builds an audience with a fixed buyer and URIs, so each test varies only the name or the
     * ads.
     */
    private fun audience(name: String = "shoes", ads: List<AdData> = listOf(AdData(Uri.parse("https://ads.test/1"), "{}"))) =
        CustomAudience(AdTechIdentifier("buyer.test"), name, Uri.parse("https://ads.test/update"),
            Uri.parse("https://ads.test/bid"), ads)

    @Test
    fun audiencesCompareEveryFieldAndLeaveTheNameOutOfTheText() {
        assertEquals(audience(), audience())
        assertEquals(audience().hashCode(), audience().hashCode())
        assertNotEquals(audience(), audience(name = "hats"))
        assertNotEquals(audience(), audience(ads = emptyList()))
        // toString leaves out the audience name but includes the buyer.
        assertFalse(audience().toString().contains("shoes"))
        assertTrue(audience().toString().contains("buyer.test"))
    }

    @Test
    fun namedComponentsAreCreatedInsideATraceSectionAndUnnamedOnesAreLeftAlone() {
        val sections = mutableMapOf<Class<*>, List<String>>()
        // A named component whose factory records the trace sections open while it runs.
        val named = Component.builder(String::class.java).name("greeting")
            .factory { sections[String::class.java] = ShadowTrace.getCurrentSections().toList(); "hi" }.build()
        // An unnamed component, expected to be created with no section open.
        val unnamed = Component.builder(StringBuilder::class.java)
            .factory { sections[StringBuilder::class.java] = ShadowTrace.getCurrentSections().toList(); StringBuilder("7") }.build()
        // The executor runs work inline on the calling thread, and the processor under test is
        // installed on the runtime.
        val runtime = ComponentRuntime.builder { it.run() }
            .addComponentRegistrar(ComponentRegistrar { listOf(named, unnamed) })
            .setProcessor(TracedComponentRegistrar())
            .build()
        assertEquals("hi", runtime.get(String::class.java))
        assertEquals("7", runtime.get(StringBuilder::class.java).toString())
        // Only the named component was created inside a section, and that section carries its
        // name.
        assertEquals(listOf("greeting"), sections[String::class.java])
        assertEquals(emptyList<String>(), sections[StringBuilder::class.java])
        // Every section opened during creation was closed again.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }
}
