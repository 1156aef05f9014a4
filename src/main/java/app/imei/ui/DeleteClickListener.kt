package app.imei.ui

import android.view.View

/**
 * Removes the holder's card from the adapter and hands its entry to the listener.
 */
class DeleteClickListener(
    val listener: ReportAdapter.ReportActionListener,
    val holder: ReportAdapter.ReportViewHolder,
    val adapter: ReportAdapter
) : View.OnClickListener {

    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition
        val report = adapter.reports.removeAt(position)
        adapter.notifyItemRemoved(position)
        listener.onDeleteReport(report)
    }
}
