package listeners

import android.graphics.Color
import com.google.android.material.snackbar.Snackbar
import com.zentazo.imei_toolbox.Activities.MainActivity
import com.zentazo.imei_toolbox.R
import kotlin.jvm.internal.Ref
import ratedialog.RatingDialog

/**
 * A rating below the threshold: the dialog goes into the shared holder and the user is thanked
 * for the feedback.
 */
class RatingReviewListener(private val activity: MainActivity, private val holder: Ref.ObjectRef<Any?>) :
    RatingDialog.RatingListener {
    override fun onRating(dialog: RatingDialog, rating: Float, thresholdCleared: Boolean) {
        holder.element = dialog
        activity.showMessageSnackbar(activity.getString(R.string.thanks_for_feedback), Color.BLACK, Snackbar.LENGTH_SHORT)
    }
}
