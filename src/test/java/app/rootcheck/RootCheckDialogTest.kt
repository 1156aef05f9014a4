/*
 * Shows RootCheckDialog on a bare AppCompatActivity and steps through its timed flow on the paused
 * main looper. The content is hidden at first and appears with the result after 1.5 s of fake
 * time. Retry hides the content and shows the progress bar until another 1.5 s have passed. The
 * negative button then removes the dialog.
 */
package app.rootcheck

import android.os.Build
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zentazo.imei_toolbox.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RootCheckDialogTest {
    @Test
    fun showsResultAfterDelayRetriesAndCancels() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = RootCheckDialog()
        dialog.show(activity.supportFragmentManager, "root")
        val looper = shadowOf(Looper.getMainLooper())
        // idle() runs only the tasks due now, so the delayed result has not been shown yet.
        looper.idle()
        assertEquals(View.GONE, dialog.contentLayout.visibility)

        looper.idleFor(Duration.ofMillis(1500))
        assertEquals(View.VISIBLE, dialog.contentLayout.visibility)
        assertEquals(View.GONE, dialog.progressBar.visibility)
        // In this environment the result must be the not-installed message, and the device and
        // version lines must contain Build.MODEL and Build.VERSION.RELEASE.
        assertEquals(activity.getString(R.string.root_not_installed), dialog.rootMessageText.text.toString())
        assertTrue(dialog.deviceText.text.contains(Build.MODEL))
        assertTrue(dialog.androidVersionText.text.contains(Build.VERSION.RELEASE))

        dialog.retryButton.performClick()
        // Retry uses INVISIBLE rather than GONE, so the content keeps its space while the progress
        // bar shows.
        assertEquals(View.INVISIBLE, dialog.contentLayout.visibility)
        assertEquals(View.VISIBLE, dialog.progressBar.visibility)
        looper.idleFor(Duration.ofMillis(1500))
        assertEquals(View.VISIBLE, dialog.contentLayout.visibility)

        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Dismissing a DialogFragment is a fragment transaction posted to the looper, so the
        // looper must run before isAdded turns false.
        looper.idle()
        assertFalse(dialog.isAdded)
    }
}
