package mainactivity

import com.zentazo.imei_toolbox.Activities.MainActivity
import kotlin.jvm.internal.Ref
import ratedialog.RatingDialog

/**
 * A rating at or above the threshold: the dialog goes into the shared holder and the app's store
 * page opens for a review.
 */
class RatingThresholdListener(private val holder: Ref.ObjectRef<Any?>, private val activity: MainActivity) :
    RatingDialog.RatingListener {
    override fun onRating(dialog: RatingDialog, rating: Float, thresholdCleared: Boolean) {
        holder.element = dialog
        activity.openUrl("market://details?id=" + activity.packageName)
    }
}
