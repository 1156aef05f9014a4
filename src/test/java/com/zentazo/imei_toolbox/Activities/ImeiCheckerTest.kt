/*
 * Tests IMEICheckerActivity and IMEIHistoryActivity, which are backed by Room's AppDatabase and by
 * a LookupServer started for each test from a temporary file. Lookups go through spinner indexes 0
 * and 5. Results appear as cards newest first, while Room returns the rows in insertion order.
 * saved() first drains the ExecutorHolder queue so pending writes have landed, then reads Room
 * through LiveData. After each test the server stops, the URL property is cleared, and the
 * AppDatabase singleton is closed and set to null so the next test starts with a new one.
 */
package com.zentazo.imei_toolbox.Activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.imei.ImeiEntry
import app.imei.task.ExecutorHolder
import app.imei.ui.ReportAdapter
import com.zentazo.imei_toolbox.Database.AppDatabase
import com.zentazo.imei_toolbox.R
import lookupserver.LookupServer
import com.zentazo.imei_toolbox.Activities.MainTestSupport.idle
import com.zentazo.imei_toolbox.Activities.MainTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
// Tall enough for every card to be laid out.
@Config(qualifiers = "h2000dp")
class ImeiCheckerTest {
    /**
     * The rule creates the data file for each test and deletes it afterwards.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: LookupServer

    @Before
    fun startServer() {
        MainTestSupport.freshProcess()
        val data = folder.newFile("listed.txt")
        // The data holds a comment line starting with # and a single listed entry.
        data.writeText("# test data\n$LISTED ROBADO\n")
        server = LookupServer(0, data.toPath())
        System.setProperty("imei.lookup.url", server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("imei.lookup.url")
        // The database is closed before the reference is dropped, so the next test does not
        // inherit an open connection.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    @Test
    fun lookupsThroughBothClientsShowCardsSavedInRoomThatShareAndDelete() {
        val activity = Robolectric.buildActivity(IMEICheckerActivity::class.java).setup().get()
        lookUp(activity, 0, LISTED)
        lookUp(activity, 0, UNLISTED)
        lookUp(activity, 5, LISTED)
        lookUp(activity, 5, UNLISTED)
        // Newest first.
        assertEquals(listOf(false, true, false, true), activity.adapter.reports.map { it.isChecked })
        val expected = listOf(Triple(LISTED, 0, true), Triple(UNLISTED, 0, false), Triple(LISTED, 5, true), Triple(UNLISTED, 5, false))
        // saved() returns the rows oldest first, so the same four checks appear in the order they
        // were made.
        assertEquals(expected, saved().map { Triple(it.imei, it.serverIndex, it.isChecked) })

        // Position 0 is the newest card, the unlisted number on index 5; its title must be the
        // osiptel string resource.
        val card = holder(activity.recyclerView, 0)
        assertEquals(activity.getString(R.string.not_reported), card.statusText.text.toString())
        assertEquals(activity.getString(R.string.osiptel), card.titleText.text.toString())
        assertEquals(activity.getString(R.string.it_is_reported), holder(activity.recyclerView, 1).statusText.text.toString())

        card.itemView.findViewById<View>(R.id.share_result).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith(activity.getString(R.string.check_imei) + "\n\nOSIPTEL - https://www.osiptel.gob.pe\n" +
                activity.getString(R.string.not_reported) + "\nDate of Check : "))
        assertTrue(text.endsWith("\n\n" + activity.getString(R.string.app_link)))

        // Deleting card 0 removes the newest check, so Room keeps only the first three rows.
        card.itemView.findViewById<View>(R.id.delete_result).performClick()
        assertEquals(3, activity.adapter.reports.size)
        assertEquals(expected.take(3), saved().map { Triple(it.imei, it.serverIndex, it.isChecked) })

        // The history menu item must start IMEIHistoryActivity.
        shadowOf(activity).clickMenuItem(R.id.action_history)
        assertEquals(IMEIHistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun invalidInputShowsItsErrorAndStartsNoLookup() {
        val activity = Robolectric.buildActivity(IMEICheckerActivity::class.java).setup().get()
        for ((input, error) in listOf("4901542032375" to activity.getString(R.string.input_15_digits),
                "490154203237519" to "Input a valid IMEI", "49015420323751A" to "Input Integers Only")) {
            activity.imeiInput.setText(input)
            activity.checkButton.performClick()
            assertEquals(error, activity.imeiInputLayout.error.toString())
            // A started lookup disables the button until it ends.
            assertTrue(activity.checkButton.isEnabled)
        }
        // Running posted work first means a lookup that was started by mistake would show up
        // before the adapter is counted.
        idle()
        assertEquals(0, activity.adapter.reports.size)

        // Typing clears the error; paste takes digits only; clear empties the field.
        activity.imeiInput.setText("1")
        // Setting text alone clears the error that was left by the last rejection.
        assertNull(activity.imeiInputLayout.error)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("imei", "not digits"))
        activity.findViewById<View>(R.id.pasteBtnIMEIChecker).performClick()
        // A non-digit clip leaves "1" in place; the numeric clip replaces the whole text rather
        // than appending to it.
        assertEquals("1", activity.imeiInput.text.toString())
        clipboard.setPrimaryClip(ClipData.newPlainText("imei", LISTED))
        activity.findViewById<View>(R.id.pasteBtnIMEIChecker).performClick()
        assertEquals(LISTED, activity.imeiInput.text.toString())
        activity.clearButton.performClick()
        assertEquals("", activity.imeiInput.text.toString())
    }

    @Test
    fun failedLookupShowsErrorSnackbarAndNoCard() {
        // The server is stopped before the activity exists, so the lookup fails; the button
        // turning enabled again marks the end of the attempt, and idle() then shows the snackbar.
        server.stop()
        val activity = Robolectric.buildActivity(IMEICheckerActivity::class.java).setup().get()
        activity.imeiInput.setText(LISTED)
        activity.checkButton.performClick()
        waitFor { activity.checkButton.isEnabled }
        idle()
        val snackbar = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("Internet/Database Error. Please Try Another Server", snackbar.text.toString())
        assertEquals(0, activity.adapter.reports.size)
    }

    @Test
    fun historyShowsSavedChecksDeletesOneAndClearsAllAfterConfirming() {
        // Rows are written straight to Room before the history screen opens; each entry holds the
        // number, server index, date and checked flag.
        save(ImeiEntry(LISTED, 0, Date(), true), ImeiEntry(UNLISTED, 5, Date(), false))
        val activity = Robolectric.buildActivity(IMEIHistoryActivity::class.java).setup().get()
        // The history loads asynchronously, so this waits until both rows have reached the
        // adapter.
        waitFor { activity.resultAdapter.reports.size == 2 }
        assertEquals(View.GONE, activity.textViewEmpty.visibility)
        val list = activity.findViewById<RecyclerView>(R.id.history_rv)

        holder(list, 1).itemView.findViewById<View>(R.id.share_result).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.contains("OSIPTEL"))

        // Position 0 holds LISTED, so deleting it leaves only UNLISTED in Room; with one row left
        // the empty label stays hidden.
        holder(list, 0).itemView.findViewById<View>(R.id.delete_result).performClick()
        assertEquals(listOf(UNLISTED), saved().map { it.imei })
        idle()
        assertEquals(View.GONE, activity.textViewEmpty.visibility)

        shadowOf(activity).clickMenuItem(R.id.action_clear_history)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(1, activity.resultAdapter.reports.size)
        shadowOf(activity).clickMenuItem(R.id.action_clear_history)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, activity.resultAdapter.reports.size)
        assertEquals(View.VISIBLE, activity.textViewEmpty.visibility)
        assertEquals(0, saved().size)
    }

    @Test
    fun historyShowsEmptyStateWithoutChecks() {
        val activity = Robolectric.buildActivity(IMEIHistoryActivity::class.java).setup().get()
        waitFor { activity.textViewEmpty.visibility == View.VISIBLE }
        assertEquals(0, activity.resultAdapter.reports.size)
    }

    private fun lookUp(activity: IMEICheckerActivity, server: Int, imei: String) {
        val count = activity.adapter.reports.size
        activity.countrySpinner.setSelection(server)
        activity.imeiInput.setText(imei)
        activity.checkButton.performClick()
        waitFor { activity.adapter.reports.size > count }
    }

    private fun holder(list: RecyclerView, position: Int): ReportAdapter.ReportViewHolder {
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as ReportAdapter.ReportViewHolder
    }

    private fun save(vararg entries: ImeiEntry) {
        // This builds a Room database with the given name and places it in the AppDatabase
        // singleton.
        AppDatabase.instance = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "imei_blacklist_checker").build()
        // Room rejects database access on the main thread by default, so the inserts run on a
        // separate thread and join waits for them.
        thread { entries.forEach { AppDatabase.instance!!.imeiDao().insert(it) } }.join()
    }

    /** What Room holds once the queued database tasks have run. */
    private fun saved(): List<ImeiEntry> {
        val done = CountDownLatch(1)
        // A marker task is submitted to the same executor; awaiting it, for up to ten seconds,
        // waits until the executor has reached it.
        ExecutorHolder.instance!!.executor.execute { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val data = AppDatabase.instance!!.imeiDao().getAll()
        var list: List<ImeiEntry>? = null
        // LiveData only delivers while it is observed; observeForever needs no lifecycle owner,
        // and the observer is removed after the first list so it does not stay attached.
        val observer = Observer<List<ImeiEntry>> { list = it }
        data.observeForever(observer)
        waitFor { list != null }
        data.removeObserver(observer)
        return list!!
    }


    companion object {
        const val LISTED = "490154203237518"
        const val UNLISTED = "356938035643809"
    }
}
