package app.imei.ui

import android.view.View
import com.zentazo.imei_toolbox.R

/**
 * Builds the shared text of the holder's card (heading, title and url, status, date, time, then
 * the app link) and hands it to the listener.
 */
class ShareClickListener(
    val listener: ReportAdapter.ReportActionListener,
    val holder: ReportAdapter.ReportViewHolder,
    val adapter: ReportAdapter
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = adapter.context
        listener.onShareReport(
            context.getString(R.string.check_imei) + "\n\n" + holder.titleText.text + " - " + holder.urlText.text +
                    "\n" + holder.statusText.text + "\nDate of Check : " + holder.dateText.text + "\n" +
                    holder.timeText.text + "\n\n" + context.getString(R.string.app_link)
        )
    }
}
