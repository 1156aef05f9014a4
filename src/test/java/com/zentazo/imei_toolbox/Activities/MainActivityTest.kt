/*
 * Tests MainActivity's startup and navigation through MainTestSupport. Values in the
 * imei_toolbox_preferences file decide the starting tab and whether the drawer opens, and the
 * activity counts how often it has been opened. Selecting a tab moves the pager and shows or hides
 * the speed-dial FAB. Further tests cover each drawer item and the language change, which runs
 * through LangaugeActivity's result and restarts MainActivity.
 */
package com.zentazo.imei_toolbox.Activities

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.rootcheck.RootCheckDialog
import com.zentazo.imei_toolbox.R
import com.zentazo.imei_toolbox.Activities.MainTestSupport.context
import com.zentazo.imei_toolbox.Activities.MainTestSupport.idle
import com.zentazo.imei_toolbox.Activities.MainTestSupport.startMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = MainTestSupport.freshProcess()

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private fun prefs() = context.getSharedPreferences("imei_toolbox_preferences", 0)

    private fun navigate(activity: MainActivity, id: Int) {
        // This calls the activity's listener directly with the menu item, without opening the
        // drawer.
        activity.onNavigationItemSelected(activity.navMenu.findItem(id))
        idle()
    }

    private fun snackbarText(activity: MainActivity): String =
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)).let { activity.window }.decorView.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    @Test
    fun opensFourTabsOnTheStoredTabClampedToTheLast() {
        // The stored tab 7 lies beyond the four tabs, so startup must land on the last index, 3;
        // the drawer flag is already true, and commit writes both values synchronously before the
        // activity reads them.
        prefs().edit().putInt("last_tab_visited", 7).putBoolean("check_if_nav_drawer_was_shown", true).commit()
        val activity = startMain().get()
        assertEquals(4, activity.mTabLayout.tabCount)
        assertEquals(3, activity.mTabLayout.selectedTabPosition)
        assertEquals(3, activity.mViewPager.currentItem)
        assertEquals(View.INVISIBLE, activity.fabSpeedDial.visibility)
        // After the reset the open counter starts at 0, so the first start makes it 1.
        assertEquals(1, prefs().getInt("no_of_times_app_opened", 0))
    }

    @Test
    fun drawerOpensOnFirstRunOnly() {
        // Preferences are not reset between the two passes, so the second start sees the flag
        // written by the first and the drawer stays closed.
        for (firstRun in listOf(true, false)) {
            val controller = startMain()
            var opening = false
            controller.get().navDrawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerStateChanged(newState: Int) {
                    // Any state other than idle, such as dragging or settling, counts as opening;
                    // the OR keeps the value true once it has been seen.
                    opening = opening || newState != DrawerLayout.STATE_IDLE
                }
            })
            // 1200 ms of fake time covers a drawer opening that is posted with a delay.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
            assertEquals(firstRun, opening)
            assertTrue(prefs().getBoolean("check_if_nav_drawer_was_shown", false))
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun fabShowsOnlyOnTheListTabsAndTheTabIsRemembered() {
        val controller = startMain()
        val activity = controller.get()
        activity.mTabLayout.getTabAt(2)!!.select()
        idle()
        assertEquals(2, activity.mViewPager.currentItem)
        // On tab 2 the FAB must not be visible, whether it is GONE or INVISIBLE; on tab 1 it must
        // be visible.
        assertTrue(activity.fabSpeedDial.visibility != View.VISIBLE)
        activity.mTabLayout.getTabAt(1)!!.select()
        idle()
        assertEquals(View.VISIBLE, activity.fabSpeedDial.visibility)
        activity.mTabLayout.getTabAt(3)!!.select()
        // No idle follows the last selection, so pause alone must store index 3.
        controller.pause()
        assertEquals(3, prefs().getInt("last_tab_visited", 0))
    }

    @Test
    fun drawerItems() {
        val activity = startMain().get()
        navigate(activity, R.id.imei_services)
        assertEquals("Coming Soon!", snackbarText(activity))

        navigate(activity, R.id.imei_checker)
        // The checker item answers with the premium toast and starts no activity.
        assertEquals(activity.getString(R.string.its_premium_feature), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        navigate(activity, R.id.root_checker)
        // The root checker item shows a RootCheckDialog under the tag DIALOG_FRAGMENT_TAG.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("DIALOG_FRAGMENT_TAG") is RootCheckDialog)

        navigate(activity, R.id.share_app)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing wraps a send intent in a chooser; the inner text is the app name and the link
        // joined by " - ".
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(activity.getString(R.string.app_name) + " - " + activity.getString(R.string.app_link),
            sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun choosingALanguageRestartsInThatLocale() {
        val activity = startMain().get()
        shadowOf(activity).clickMenuItem(R.id.change_lang)
        // The language menu item starts LangaugeActivity for a result; the request is kept so its
        // result can be fed back to MainActivity.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LangaugeActivity::class.java.name, request.intent.component!!.className)

        val languages = org.robolectric.Robolectric.buildActivity(LangaugeActivity::class.java, request.intent).setup().get()
        // The language screen's first content child is the RecyclerView itself, laid out by hand
        // so that holders exist.
        val list = languages.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        // Picking position 1 finishes the language screen with RESULT_OK; when that result is fed
        // back, the default locale becomes es_ES and MainActivity restarts.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(languages.isFinishing)
        val result = shadowOf(languages).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(languages).resultCode)

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals(Locale("es", "ES"), Locale.getDefault())
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Locale's default is shared by the whole JVM, so it is set back to US to keep it from
        // affecting later tests.
        Locale.setDefault(Locale.US)
    }
}
