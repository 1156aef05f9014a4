/*
 * Shows a list of IMEI strings in a RecyclerView. Each row is numbered from 1, and highlighted
 * rows get white text on black with larger type. Each row's copy button gets a listener built from
 * this adapter and its holder. A row plays the slide-in animation only the first time its position
 * goes past the highest position animated so far.
 */
package app.imei.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zentazo.imei_toolbox.R
import app.imei.listener.ImeiActionListener
import java.text.DecimalFormat

class ImeiListAdapter(
    imeis: ArrayList<String>,
    val context: Context,
    val listener: ImeiActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var imeis: List<String> = imeis
    /**
     * This is the highest position that has played the slide-in animation. It starts at -1, so
     * position 0 animates first.
     */
    var lastAnimatedPosition = -1
    /**
     * bind reads highlighted[position], so this array must have at least imeis.size entries.
     */
    var highlighted = BooleanArray(imeis.size)

    inner class ImeiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imeiText = view.findViewById<TextView>(R.id.imei_text_view)
        val indexText = view.findViewById<TextView>(R.id.imei_index)
        val rootView: ConstraintLayout = view.findViewById(R.id.root_view)

        init {
            val imeiCopyBtn = view.findViewById<ImageButton>(R.id.imei_copy_btn)

            imeiCopyBtn.setOnClickListener(ImeiCopyClickListener(this@ImeiListAdapter, this))
        }
    }

    override fun getItemCount(): Int = imeis.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ImeiViewHolder
        viewHolder.imeiText.text = imeis[position]
        // Shows the number from 1 with grouping separators; in an English locale, position 1233
        // shows as 1,234.
        viewHolder.indexText.text = DecimalFormat("#,###.##").format(position + 1)

        val view = viewHolder.itemView

        // Scrolling back to earlier rows never replays the animation, because their positions are
        // not above lastAnimatedPosition.
        if (position > lastAnimatedPosition) {
            val animation =
                AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
            view.startAnimation(animation)
            lastAnimatedPosition = position
        }

        // Both branches set every color and size, because a recycled holder otherwise keeps the
        // style of the row it showed before.
        if (highlighted[position]) {
            viewHolder.imeiText.setTextColor(Color.WHITE)
            viewHolder.imeiText.textSize = 20.0f
            viewHolder.indexText.setTextColor(Color.WHITE)
            viewHolder.rootView.setBackgroundColor(Color.BLACK)
        } else {
            viewHolder.imeiText.setTextColor(Color.BLACK)
            viewHolder.imeiText.textSize = 16.0f
            viewHolder.indexText.setTextColor(Color.BLACK)
            viewHolder.rootView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.single_imei, parent, false)
        return ImeiViewHolder(view)
    }

    /**
     * Stops any running animation on the row's root view when the row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as ImeiViewHolder).rootView.clearAnimation()
    }
}
