/*
 * Tests that the splash screen ends by starting the main screen and finishing itself, whether
 * consent needs a form, fails or errs. startSplash builds the activity through setup and runs the
 * main looper so posted work has happened. assertWentToMain then checks that exactly one activity
 * was started.
 */
package com.zentazo.imei_toolbox.Activities

import android.content.Context
import android.net.ConnectivityManager
import com.zentazo.imei_toolbox.Activities.MainTestSupport.context
import com.zentazo.imei_toolbox.Activities.MainTestSupport.idle
import consentform.ConsentInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private fun startSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        return splash
    }

    private fun assertWentToMain(splash: SplashActivity) {
        // nextStartedActivity takes the recorded intent off the queue, so the null on the next
        // call shows that only one activity was started.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun freshStartGoesToTheMainScreen() = assertWentToMain(startSplash())

    @Test
    fun requiredConsentShowsTheFormFirstAndItsDismissalGoesOn() {
        // The value 2 is written under the key the consent code reads before the splash starts;
        // the test relies on it to make the form show and hold back the main screen.
        ConsentInfo(context).storage.preferences.edit().putInt("consent_status", 2).commit()
        val splash = startSplash()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // Clicking the first child of the dialog's content dismisses the form, and only then does
        // the splash go on.
        dialog.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertFalse(dialog.isShowing)
        assertWentToMain(splash)
    }

    @Test
    fun consentErrorOrFailureStillGoesToTheMainScreen() {
        // Two separate splash starts, one with status 1 and one with no active network; both must
        // still reach the main screen.
        ConsentInfo(context).storage.preferences.edit().putInt("consent_status", 1).commit()
        assertWentToMain(startSplash())
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertWentToMain(startSplash())
    }
}
