/*
 * Robolectric tests of MainActivity's IMEI list tabs: generation, saved lists surviving a restart,
 * and copy, share, save and clear from the speed-dial menu. Each test starts from fresh process
 * state. The helpers select a tab and fetch its fragment, set a quantity and wait for generation,
 * call the menu listener directly, and read then dismiss each snackbar so the next one can be
 * read.
 */
package app.billing2

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.imei.generate.ImeiGenerator
import com.zentazo.imei_toolbox.Activities.MainActivity
import com.zentazo.imei_toolbox.Activities.MainTestSupport
import com.zentazo.imei_toolbox.Activities.MainTestSupport.idle
import com.zentazo.imei_toolbox.Activities.MainTestSupport.startMain
import com.zentazo.imei_toolbox.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImeiListTabsTest {
    @Before
    fun setUp() = MainTestSupport.freshProcess()

    /**
     * Polls every 20 ms for up to 20 seconds, running queued main-looper tasks between checks so
     * results posted back from background work can land.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Selecting and idling first lets the pager create the fragment before its registered entry is
     * read; otherwise the cast fails.
     */
    private fun tab(activity: MainActivity, index: Int): ImeiListFragment {
        activity.mTabLayout.getTabAt(index)!!.select()
        idle()
        return activity.mPagerAdapter.registeredFragments[index].get() as ImeiListFragment
    }

    /**
     * qtyPosition is a spinner index, not a count: as asserted below, index 0 gives 100 IMEIs and
     * index 1 gives 500. The wait ends when the button is enabled again and the list is filled.
     */
    private fun generate(fragment: ImeiListFragment, qtyPosition: Int): List<String> {
        fragment.mQty2GenSpinner.setSelection(qtyPosition)
        fragment.mGenerateButton.performClick()
        waitFor { fragment.mGenerateButton.isEnabled && fragment.mRecyclerViewAdapter.imeis.isNotEmpty() }
        return fragment.mRecyclerViewAdapter.imeis
    }

    /**
     * Calls the speed-dial listener with a fake menu item, so the menu never has to open.
     */
    private fun fab(activity: MainActivity, id: Int) = activity.fabMenuListener.onMenuItemSelected(RoboMenuItem(id))

    /**
     * Null when the clipboard is empty.
     */
    private fun clipboard(activity: MainActivity) =
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * Reads the snackbar shown, then taps its action as a user would and idles until it is gone, so that
     * the next snackbar is shown at once rather than waiting in Material's queue, where it is held only weakly.
     */
    private fun snackbarText(activity: MainActivity): String {
        // Advances the main looper one second so the snackbar is attached before its text view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val decor = activity.window.decorView
        val text = decor.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
        decor.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // Uses the shared MainTestSupport.waitFor, not the local one.
        MainTestSupport.waitFor { decor.findViewById<View>(com.google.android.material.R.id.snackbar_text) == null }
        return text
    }

    /**
     * Equal list and set sizes mean no duplicates; each IMEI must be 15 digits that completeImei
     * leaves unchanged, and when tac is given, its first eight digits must equal it.
     */
    private fun assertValid(imeis: List<String>, count: Int, tac: String?) {
        assertEquals(count, imeis.size)
        assertEquals(count, imeis.toSet().size)
        for (imei in imeis) {
            assertTrue(imei, imei.matches(Regex("\\d{15}")) && ImeiGenerator().completeImei(imei) == imei)
            if (tac != null) assertEquals(tac, imei.substring(0, 8))
        }
    }

    /**
     * Tab 1 makes 100 IMEIs from the selected phone's TAC, the first 8 characters of its imeiMap
     * entry; tab 2 makes 500 random ones. The activity is then destroyed and started again, and
     * both lists must come back equal, so they are loaded from storage.
     */
    @Test
    fun tabsGenerateValidDistinctImeisThatSurviveARestart() {
        val controller = startMain()
        val tab1 = tab(controller.get(), 0) as Tab1Fragment
        val phone = tab1.mPhoneSpinner.selectedItem.toString()
        val imeis = generate(tab1, 0)
        assertValid(imeis, 100, app.settings.AppSettings.instance.imeiMap[phone]!!.substring(0, 8))
        val random = generate(tab(controller.get(), 1), 1)
        assertValid(random, 500, null)
        // Random IMEIs must not all share one TAC.
        assertTrue(random.map { it.substring(0, 8) }.toSet().size > 1)
        controller.pause().stop().destroy()

        val again = startMain().get()
        assertEquals(imeis, tab(again, 0).mRecyclerViewAdapter.imeis)
        assertEquals(random, tab(again, 1).mRecyclerViewAdapter.imeis)
    }

    @Test
    fun copyShareSaveAndClear() {
        val activity = startMain().get()
        val fragment = tab(activity, 1)
        val imeis = generate(fragment, 0)
        // For 100 IMEIs the expected text is "100 " plus the label, then the app name and link, a
        // blank line, and each IMEI followed by a newline.
        val text = "100 " + activity.getString(R.string.non_duplicated_imei) + "\n" +
            activity.getString(R.string.app_name) + " - " + activity.getString(R.string.app_link) + "\n\n" +
            imeis.joinToString("") { it + "\n" }

        // Measuring and laying out the list in 480 by 800 makes it bind rows, so position 2 has a
        // view holder to click.
        fragment.mRecyclerView.measure(0, 0); fragment.mRecyclerView.layout(0, 0, 480, 800)
        fragment.mRecyclerView.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.imei_copy_btn).performClick()
        assertEquals(imeis[2], clipboard(activity))
        // Copying one row also marks it highlighted.
        assertTrue(fragment.mRecyclerViewAdapter.highlighted[2])

        // The copy runs asynchronously, so the clipboard is polled.
        fab(activity, R.id.action_copy)
        waitFor { clipboard(activity) == text }
        assertEquals("100 " + activity.getString(R.string.imei_copied), snackbarText(activity))

        // The share starts a chooser, and the text sits on its inner EXTRA_INTENT.
        fab(activity, R.id.action_share)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(text, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // The file is named after the count and the tab's kind, in the external storage root.
        val file = File(Environment.getExternalStorageDirectory(), "100 Random IMEI.txt")
        // The save flow asks for the storage permission through TedPermission, whose provider must
        // be registered first.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        // The first pass denies the permission and checks the refusal path; the second grants it,
        // and the file is expected afterwards.
        for (granted in listOf(false, true)) {
            val app = shadowOf(activity.application)
            if (granted) app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            fab(activity, R.id.action_save)
            // The permission activity the save started is built and set up by hand from the
            // started intent.
            val asking = Robolectric.buildActivity(TedPermissionActivity::class.java, app.nextStartedActivity).setup().get()
            idle()
            if (!granted) {
                val request = shadowOf(asking).lastRequestedPermission
                // -1 is PERMISSION_DENIED.
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
                idle()
                (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(-2).performClick()
                idle()
                assertEquals(activity.getString(R.string.app_requires_storage_perm), ShadowToast.getTextOfLatestToast())
                assertEquals(activity.getString(R.string.cross), snackbarText(activity))
                assertFalse(file.exists())
            }
        }
        // The write finishes asynchronously, so this polls for both the file and its content.
        waitFor { file.exists() && file.readText() == text }
        assertTrue(snackbarText(activity).startsWith("100 Random IMEI.txt"))
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Triple(Intent.ACTION_VIEW, Uri.fromFile(file), "text/plain"), Triple(open.action, open.data, open.type))

        // Clearing empties the adapter and the stored list; tab index 1 is saved under the key
        // tab.2.imei.list.key.
        fab(activity, R.id.action_clear)
        assertEquals(0, fragment.mRecyclerViewAdapter.imeis.size)
        assertEquals(0, app.settings.AppPreferences.instance!!.storage.getList("tab.2.imei.list.key").size)
        assertEquals(activity.getString(R.string.cleared), snackbarText(activity))
        // Copy and clear on an empty list each report the empty message.
        fab(activity, R.id.action_copy)
        assertEquals(activity.getString(R.string.empty), snackbarText(activity))
        fab(activity, R.id.action_clear)
        assertEquals(activity.getString(R.string.empty), snackbarText(activity))
    }

    /**
     * Spinner index 4 is a quantity the share action refuses, reporting data_too_big.
     */
    @Test
    fun moreThanFiveThousandIsTooBigToCopy() {
        val activity = startMain().get()
        val fragment = tab(activity, 1)
        generate(fragment, 4)
        fab(activity, R.id.action_share)
        assertEquals(activity.getString(R.string.data_too_big), snackbarText(activity))
    }
}
