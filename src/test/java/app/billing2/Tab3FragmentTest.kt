/*
 * Exercises the third tab of the main screen under Robolectric. Each test starts the activity
 * through MainTestSupport, selects tab index 2 and finds the one attached Tab3Fragment. It then
 * types into the fragment's field, clicks its buttons and reads the results back from the adapter
 * as title/number pairs. Every click is followed by two seconds of fake main-looper time, so
 * posted work, snackbars and toasts have settled before the assertions run. The tests cover the
 * verdict and digit breakdown, the length and check-digit errors, keeping input and results across
 * tab switches and restarts, and paste filtering.
 */
package app.billing2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zentazo.imei_toolbox.Activities.MainActivity
import com.zentazo.imei_toolbox.Activities.MainTestSupport
import com.zentazo.imei_toolbox.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class Tab3FragmentTest {
    /**
     * Kept so a test can pause, stop and destroy the activity before starting a new one with
     * openTab3.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var tab: Tab3Fragment

    /**
     * Runs before every test; the persistence test also calls freshProcess itself between two
     * activity lifetimes.
     */
    @Before
    fun setUp() = MainTestSupport.freshProcess()

    /** Starts the app as it starts and opens tab index 2. */
    private fun openTab3() {
        controller = MainTestSupport.startMain()
        // The !! makes the test fail if the layout has fewer than three tabs; select() only
        // requests the page change, and idle() lets it happen.
        controller.get().mTabLayout.getTabAt(2)!!.select()
        idle()
        // single() throws if no Tab3Fragment, or more than one, is attached, so a pager that keeps
        // duplicate copies also fails here.
        tab = controller.get().supportFragmentManager.fragments.filterIsInstance<Tab3Fragment>().single()
    }

    /**
     * Runs main-looper tasks that fall due within two seconds of fake clock, including delayed
     * posts; background threads are not waited for.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

    private fun input() = tab.requireView().findViewById<TextInputEditText>(R.id.editTextTab3)

    private fun click(id: Int) {
        tab.requireView().findViewById<android.view.View>(id).performClick()
        idle()
    }

    private fun analyze(imei: String) {
        input().setText(imei)
        click(R.id.analyzeBtnTab3)
    }

    /**
     * Turning rows into plain pairs lets whole result lists be compared with equals, including
     * before and after a restart.
     */
    private fun rows() = tab.getAdapter().items.map { it.title to it.number }

    @Test
    fun validImeiShowsVerdictAndItsPartsAndRowOneOpensTheGatedChecker() {
        openTab3()
        // The expected rows split the 15 digits at fixed places: the first 8 are 49015420, made of
        // 49, 0154 and 20; digits 9 to 14 are 323751; digit 15 is the entered 8, and the last row
        // is the computed digit, also 8.
        analyze("490154203237518")
        val s = { id: Int -> tab.getString(id) }
        assertEquals(listOf(
            s(R.string.check_digit_correct) to "490154203237518",
            s(R.string.type_allocation_code) to "49015420",
            s(R.string.reporting_body_identifier) to "49",
            s(R.string.mobile_equipment_type) to "0154",
            s(R.string.final_assembly_code) to "20",
            s(R.string.serial_number) to "323751",
            s(R.string.check_digit) to "8",
            s(R.string.luhn_digit) to "8"), rows())
        // The verdict is shown a second time in a snackbar, found on the window's decor view by
        // Material's snackbar_text id.
        assertEquals(s(R.string.check_digit_correct), controller.get().window.decorView
            .findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text).text.toString())

        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerViewTab3)
        // Without a manual measure and layout the RecyclerView creates no child views in the test,
        // and getChildAt(0) would return null.
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        list.getChildAt(0).findViewById<Button>(R.id.row_one_btn).performClick()
        idle()
        // In this freshly reset state, the row-one button must answer with the premium-feature
        // toast.
        assertEquals(tab.getString(R.string.its_premium_feature), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongOrMissingCheckDigitAndTooShortInput() {
        openTab3()
        // With 13 digits the length error goes on the layout and no rows are produced.
        analyze("4901542032375")
        val layout = tab.requireView().findViewById<TextInputLayout>(R.id.textInputLayoutTab3)
        assertEquals(tab.getString(R.string.input_imei_number_14_or_15_digits), layout.error)
        assertTrue(rows().isEmpty())

        // With a wrong final digit the error clears, row one offers the number completed with the
        // computed 8, and the last two rows show the entered 7 next to the computed 8.
        analyze("490154203237517")
        assertNull(layout.error)
        assertEquals(tab.getString(R.string.checkdigit_not_correct) to
                tab.getString(R.string.correct_imei) + ": 490154203237518", rows()[0])
        assertEquals(listOf("7", "8"), rows().drop(6).map { it.second })

        // With 14 digits the number is treated as missing its check digit: row one appends the
        // computed 8, and the entered-digit row shows the missing text.
        analyze("49015420323751")
        assertEquals(tab.getString(R.string.check_digit_missing) to
                tab.getString(R.string.complete_imei) + ": 490154203237518", rows()[0])
        assertEquals(listOf(tab.getString(R.string.missing), "8"), rows().drop(6).map { it.second })
    }

    @Test
    fun inputAndResultComeBackOnReturnAndAfterRestartAndClearEmptiesBoth() {
        openTab3()
        analyze("490154203237517")
        val shown = rows()
        // Switching to tab 0 and back must show the same rows, whether the fragment was kept or
        // rebuilt.
        controller.get().mTabLayout.getTabAt(0)!!.select()
        idle()
        controller.get().mTabLayout.getTabAt(2)!!.select()
        idle()
        assertEquals(shown, rows())
        // After destroying the activity and resetting through freshProcess, reopening must restore
        // both the typed text and the rows from stored state.
        controller.pause().stop().destroy()
        MainTestSupport.freshProcess()

        openTab3()
        assertEquals("490154203237517", input().text.toString())
        assertEquals(shown, rows())

        // Clear must also erase the stored state: after another restart the field and the rows are
        // still empty.
        click(R.id.clearBtnTab3)
        assertEquals("", input().text.toString())
        assertTrue(rows().isEmpty())
        controller.pause().stop().destroy()
        MainTestSupport.freshProcess()
        openTab3()
        assertEquals("", input().text.toString())
        assertTrue(rows().isEmpty())
    }

    @Test
    fun pasteTakesANumericClipboardAndIgnoresText() {
        openTab3()
        val clipboard = tab.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Robolectric's clipboard is in memory, so this sets exactly what the paste button reads.
        clipboard.setPrimaryClip(ClipData.newPlainText("imei", "490154203237518"))
        click(R.id.pasteBtnTab3)
        assertEquals("490154203237518", input().text.toString())

        // A non-numeric clip leaves the field unchanged rather than clearing it.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "not an imei"))
        click(R.id.pasteBtnTab3)
        assertEquals("490154203237518", input().text.toString())
    }
}
