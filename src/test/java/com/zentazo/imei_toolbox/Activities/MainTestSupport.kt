package com.zentazo.imei_toolbox.Activities

import android.content.Context
import android.os.Looper
import app.settings.AppPreferences
import app.settings.AppSettings
import billingservice.BillingService
import com.google.firebase.FirebaseApp
import data.AdState
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import start.PlayStore
import java.time.Duration

/**
 * Starts the app's main screen as the app does, after what the Android host would have done: the
 * manifest's Firebase initializer runs, the Play Store serves its billing service, and the process-wide
 * singletons (the app's and Material's snackbar queue) are fresh.
 */
object MainTestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()
    lateinit var billingService: BillingService

    fun freshProcess() {
        AppPreferences.instance = null
        AppSettings.instance = null
        AdState.instance = null
        // Material's snackbar queue is process-wide: a snackbar an earlier test left current would make the
        // next one wait in line, held only weakly, and a garbage collection then drops it unshown.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null)
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        billingService = PlayStore.install(RuntimeEnvironment.getApplication())
    }

    fun startMain(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for work on other threads, running the main looper (and its clock, for layout frames). */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
