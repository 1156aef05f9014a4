/*
 * Tests BlacklistCheckerActivity against a local LookupServer that is loaded from a temporary file
 * listing one number. The server's base URL is published through the imei.lookup.url system
 * property and cleared after each test, together with the AppSettings and AdState singletons. Each
 * check picks a spinner index, enters a number, clicks and waits for the adapter to grow. Results
 * are then read from the cards, from the imei table through ImeiBaseHelper, from the share intent
 * and after a delete. Input errors, offline mode and the purchase callbacks are covered too.
 */
package com.zentazo.imei_toolbox.Activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import com.android.billingclient.api.Purchase
import com.google.android.material.textfield.TextInputLayout
import com.zentazo.imei_toolbox.R
import com.zentazo.imei_toolbox.database.ImeiBaseHelper
import data.AdState
import lookupserver.LookupServer
import com.zentazo.imei_toolbox.Activities.MainTestSupport.idle
import com.zentazo.imei_toolbox.Activities.MainTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class BlacklistCheckerTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: LookupServer
    private val activity by lazy { Robolectric.buildActivity(BlacklistCheckerActivity::class.java).setup().get() }
    private val list by lazy { activity.findViewById<RecyclerView>(R.id.imei_check_rv) }

    @Before
    fun startServer() {
        MainTestSupport.freshProcess()
        // Port 0 lets the server take any free port, which baseUrl then reports.
        server = LookupServer(0, folder.newFile("listed.txt").apply { writeText("$LISTED ROBADO\n") }.toPath())
        System.setProperty("imei.lookup.url", server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("imei.lookup.url")
        // Clearing the singletons keeps state such as the premium flag from the purchase test out
        // of later tests.
        AppSettings.instance = null
        AdState.instance = null
    }

    @Test
    fun checksShowCardsSavedInSqliteThatShareAndDelete() {
        check(LISTED)
        // The same listed number is checked through index 0 instead of the default 5; the table
        // later shows a different abbreviation for each index.
        check(LISTED, server = 0)
        check(UNLISTED)
        // Cards are newest first: position 0 is the last, unlisted check, and positions 1 and 2
        // are the two listed ones.
        assertEquals(activity.getString(R.string.not_reported), status(0))
        assertEquals(activity.getString(R.string.it_is_reported), status(1))
        assertEquals(activity.getString(R.string.it_is_reported), status(2))
        // The table is read in insertion order, oldest first, the reverse of the cards; listed
        // rows store reported = 1 together with the reported status text.
        ImeiBaseHelper(activity).readableDatabase.rawQuery("SELECT imeicol, reported, status, abbrv FROM imei", null).use {
            // generateSequence stops at the first null, which comes once the cursor has no more
            // rows; use closes the cursor afterwards.
            val rows = generateSequence { if (it.moveToNext()) listOf(it.getString(0), it.getInt(1), it.getString(2), it.getString(3)) else null }.toList()
            val reported = activity.getString(R.string.it_is_reported)
            assertEquals(listOf(listOf(LISTED, 1, reported, activity.getString(R.string.osiptel)),
                    listOf(LISTED, 1, reported, activity.getString(R.string.gsma)),
                    listOf(UNLISTED, 0, activity.getString(R.string.not_reported), activity.getString(R.string.osiptel))), rows)
        }

        card(0).findViewById<View>(R.id.share_result).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // The share text begins with the check title, a fixed source line, the status and a date
        // label, and ends with the app link; the date itself varies, so it is not compared.
        assertTrue(text, text.startsWith(activity.getString(R.string.check_imei) + "\n\nOSIPTEL - https://www.osiptel.gob.pe\n" +
                activity.getString(R.string.not_reported) + "\nDate of Check : "))
        assertTrue(text.endsWith("\n\n" + activity.getString(R.string.app_link)))

        // Deleting the newest card leaves two, and a listed result moves up to position 0.
        card(0).findViewById<View>(R.id.delete_result).performClick()
        idle()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.it_is_reported), status(0))
    }

    @Test
    fun invalidInputOrOfflineShowsItsErrorAndStartsNoLookup() {
        val layout = activity.findViewById<TextInputLayout>(R.id.input_layout)
        // A 14-digit input gets the length error and a 15-digit input with a wrong final digit
        // gets the check-digit error; neither adds a card.
        for ((input, error) in listOf("49015420323751" to R.string.input_15_digits, "490154203237519" to R.string.checkdigit_not_correct)) {
            activity.findViewById<EditText>(R.id.imei_edit_txt).setText(input)
            activity.findViewById<View>(R.id.check_imei).performClick()
            assertEquals(activity.getString(error), layout.error.toString())
        }
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the click must leave the button enabled, add no card and, once
        // the looper runs, show the connection-error snackbar.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.findViewById<EditText>(R.id.imei_edit_txt).setText(LISTED)
        activity.findViewById<View>(R.id.check_imei).performClick()
        assertTrue(activity.findViewById<View>(R.id.check_imei).isEnabled)
        idle()
        assertEquals(activity.getString(R.string.connection_error),
                activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun purchaseSetsThePremiumFlagAndNoPurchaseFinishes() {
        // A verified purchase, even with empty JSON, sets the premium flag; a restore with no
        // purchases finishes the activity.
        activity.onPurchaseVerified(listOf(Purchase("{}", "")))
        assertTrue(AppSettings.instance.isPremium)
        activity.onPurchaseRestored(emptyList())
        assertTrue(activity.isFinishing)
    }

    private fun check(imei: String, server: Int = 5) {
        // The count is taken before the click, so a repeated number still counts as a new card.
        val count = list.adapter!!.itemCount
        activity.findViewById<Spinner>(R.id.spinner).setSelection(server)
        activity.findViewById<EditText>(R.id.imei_edit_txt).setText(imei)
        activity.findViewById<View>(R.id.check_imei).performClick()
        // Lookups complete off the main thread, so this waits until the adapter holds more items
        // than before.
        waitFor { list.adapter!!.itemCount > count }
    }

    private fun card(position: Int): View {
        // Waits until the list has laid out a holder for the position, because new cards bind
        // after the adapter changes.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun status(position: Int) = card(position).findViewById<TextView>(R.id.status).text.toString()

    companion object {
        const val LISTED = "490154203237518"
        const val UNLISTED = "356938035643809"
    }
}
