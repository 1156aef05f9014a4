/*
 * Checks which AdMob requests DemoActivity builds for each status of the consent SDK. A
 * Robolectric shadow on AdRequest.Builder captures each request as it is built, because the
 * activity keeps none of them. Each test sets the status, starts the activity and runs the main
 * looper. It then inspects the captured list and the activity's consentForm. The list is static,
 * so it is cleared before each test.
 */
package com.zentazo.imei_toolbox.Activities.Stuff

import android.os.Looper
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DemoActivityTest.RecordingBuilder::class])
class DemoActivityTest {
    /** Records every AdRequest that DemoActivity builds (it drops them), then builds as usual. */
    @Implements(AdRequest.Builder::class)
    class RecordingBuilder {
        @RealObject lateinit var real: AdRequest.Builder

        @Implementation
        fun build(): AdRequest = reflector(Direct_::class.java, real).build().also { built += it }

        @ForType(AdRequest.Builder::class)
        interface Direct_ { @Direct fun build(): AdRequest }

        companion object { val built = mutableListOf<AdRequest>() }
    }

    @Before
    fun clear() = RecordingBuilder.built.clear()

    private fun launch(status: ConsentStatus): DemoActivity {
        // The status is set before setup so that the activity sees it as it starts.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status)
        val activity = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun nonPersonalizedRequestCarriesNpaExtras() {
        val activity = launch(ConsentStatus.NON_PERSONALIZED)
        // mapNotNull drops requests without AdMob extras, so the list equal to ["1"] means exactly
        // one request carried npa extras.
        val extras = RecordingBuilder.built.mapNotNull { it.getNetworkExtrasBundle(AdMobAdapter::class.java) }
        assertEquals(listOf("1"), extras.map { it.getString("npa") })
        assertNull(activity.consentForm)
    }

    @Test
    fun personalizedRequestCarriesNoExtras() {
        val activity = launch(ConsentStatus.PERSONALIZED)
        assertTrue(RecordingBuilder.built.isNotEmpty())
        assertTrue(RecordingBuilder.built.all { it.getNetworkExtrasBundle(AdMobAdapter::class.java) == null })
        assertNull(activity.consentForm)
    }

    @Test
    fun unknownStatusBuildsTheConsentForm() {
        val activity = launch(ConsentStatus.UNKNOWN)
        assertNotNull(activity.consentForm)
        // With no known status the activity builds the form and not a single ad request.
        assertTrue(RecordingBuilder.built.isEmpty())
    }
}
