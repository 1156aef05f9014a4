package app.imei.ui

import android.view.View

/**
 * Copy button of an IMEI row: highlights the row and hands its IMEI to the host.
 */
class ImeiCopyClickListener(
    private val adapter: ImeiListAdapter,
    private val holder: ImeiListAdapter.ImeiViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.adapterPosition
        adapter.highlighted[position] = true
        adapter.notifyItemChanged(position)
        adapter.listener?.onImeiCopied(adapter.imeis[position])
    }
}
