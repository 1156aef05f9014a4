/*
 * Shows saved IMEI check reports as cards. Each card has the agency's icon, name, description and
 * link, the IMEI, the check's date and time, and a reported or not-reported status. The owner
 * fills reports directly and supplies a ReportActionListener. Each card's share and delete buttons
 * get listeners built from that listener, the holder and this adapter. A holder is created by
 * inflating the card layout and finding each required child view by id before the binding is
 * built.
 */
package app.imei.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.imei.ImeiEntry
import androidx.viewbinding.ViewBindings
import com.zentazo.imei_toolbox.R
import androidx.core.content.res.ResourcesCompat
import app.databinding.ReportItemBinding
import java.text.SimpleDateFormat
import java.util.Locale

class ReportAdapter(
    val context: Context,
    val listener: ReportActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shows the weekday name, short month, day and year. Because the year pattern is not two
     * letters, the year prints in full and is not cut to two digits.
     */
    val dateFormat = SimpleDateFormat("EEEE, MMM d, yyy", Locale.getDefault())
    /**
     * Shows a 12-hour clock with minutes and an AM/PM marker, and no leading zero on the hour.
     */
    val timeFormat = SimpleDateFormat("h:mm a", Locale.getDefault())

    /**
     * getItemCount and onBindViewHolder read this list. Code that changes it must notify the
     * adapter itself, because nothing here does.
     */
    @JvmField var reports: MutableList<ImeiEntry> = mutableListOf()

    /**
     * The owner implements this interface, and the share and delete click listeners of every card
     * receive it.
     */
    interface ReportActionListener {
        fun onDeleteReport(report: ImeiEntry)

        fun onShareReport(text: String)
    }

    /**
     * Receives the listener as a parameter rather than reading the adapter's field. It keeps only
     * the child views that onBindViewHolder fills in.
     */
    inner class ReportViewHolder(binding: ReportItemBinding, listener: ReportActionListener) :
        RecyclerView.ViewHolder(binding.root) {

        val imageView: ImageView = binding.imageView
        val urlText: TextView = binding.urlLink
        val imeiText: TextView = binding.imeiTxtView
        val descriptionText: TextView = binding.description
        val dateText: TextView = binding.dateOfCheck
        val timeText: TextView = binding.timeOfCheck
        val statusText: TextView = binding.status
        val titleText: TextView = binding.title

        /**
         * Listeners are attached once, when the holder is created, so the same listeners serve
         * every report the holder is bound to later.
         */
        init {
            binding.shareResult.setOnClickListener(
                ShareClickListener(listener, this, this@ReportAdapter)
            )
            binding.deleteResult.setOnClickListener(
                DeleteClickListener(listener, this, this@ReportAdapter)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing false leaves attaching to RecyclerView, which attaches item views itself. The
        // parent is given so that the inflated view gets matching layout params.
        val view = layoutInflater.inflate(R.layout.imei_report_layout, parent, false)

        // Id of the child view that is checked next; reported if it is missing
        var missingId = R.id.date_of_check
        val dateOfCheck: TextView? = ViewBindings.findChildViewById(view, R.id.date_of_check)
        if (dateOfCheck != null) {
            missingId = R.id.delete_result
            val deleteResult: ImageButton? = ViewBindings.findChildViewById(view, R.id.delete_result)
            if (deleteResult != null) {
                missingId = R.id.description
                val description: TextView? = ViewBindings.findChildViewById(view, R.id.description)
                if (description != null) {
                    missingId = R.id.imageView
                    val imageView: ImageView? = ViewBindings.findChildViewById(view, R.id.imageView)
                    if (imageView != null) {
                        missingId = R.id.imei_txt_view
                        val imeiTxtView: TextView? = ViewBindings.findChildViewById(view, R.id.imei_txt_view)
                        if (imeiTxtView != null) {
                            missingId = R.id.share_result
                            val shareResult: ImageButton? = ViewBindings.findChildViewById(view, R.id.share_result)
                            if (shareResult != null) {
                                missingId = R.id.status
                                val status: TextView? = ViewBindings.findChildViewById(view, R.id.status)
                                if (status != null) {
                                    missingId = R.id.time_of_check
                                    val timeOfCheck: TextView? = ViewBindings.findChildViewById(view, R.id.time_of_check)
                                    if (timeOfCheck != null) {
                                        missingId = R.id.title
                                        val title: TextView? = ViewBindings.findChildViewById(view, R.id.title)
                                        if (title != null) {
                                            missingId = R.id.urlLink
                                            val urlLink: TextView? = ViewBindings.findChildViewById(view, R.id.urlLink)
                                            if (urlLink != null) {
                                                // This point is reached only when all ten child
                                                // views exist. The root is cast to CardView, and the
                                                // cast throws ClassCastException if the layout's
                                                // root is anything else.
                                                val binding = ReportItemBinding(
                                                    view as CardView, dateOfCheck, deleteResult, description,
                                                    imageView, imeiTxtView, shareResult, status, timeOfCheck,
                                                    title, urlLink
                                                )
                                                return ReportViewHolder(binding, listener)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the first lookup that returned null. For example, if
        // delete_result is found but description is not, the message gives the full resource name
        // of R.id.description.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val reportViewHolder = holder as ReportViewHolder
        // position must be inside reports. If the list shrinks without the adapter being notified,
        // this call throws IndexOutOfBoundsException.
        val report = reports[position]

        val incidentIcon: Int
        val incidentTitle: String
        val incidentDescription: String
        val incidentUrl: String

        // serverIndex selects the agency shown, from 0 to 5. Any other value gets empty title,
        // description and link, and icon id 0.
        when(report.serverIndex) {
            0 -> {
                incidentIcon = R.drawable.gsma
                incidentTitle = context.getString(R.string.gsma)
                incidentDescription = context.getString(R.string.gsma_desc)
                incidentUrl = context.getString(R.string.gsma_url)
            }
            1 -> {
                incidentIcon = R.drawable.enacom
                incidentTitle = context.getString(R.string.enacom)
                incidentDescription = context.getString(R.string.enacom_desc)
                incidentUrl = context.getString(R.string.enacom_url)
            }
            2 -> {
                incidentIcon = R.drawable.anatel
                incidentTitle = context.getString(R.string.anatel)
                incidentDescription = context.getString(R.string.anatel_desc)
                incidentUrl = context.getString(R.string.anatel_url)
            }
            3 -> {
                incidentIcon = R.drawable.arcotel
                incidentTitle = context.getString(R.string.arcotel)
                incidentDescription = context.getString(R.string.arcotel_desc)
                incidentUrl = context.getString(R.string.arcotel_url)
            }
            4 -> {
                incidentIcon = R.drawable.ift
                incidentTitle = context.getString(R.string.ift)
                incidentDescription = context.getString(R.string.ift_desc)
                incidentUrl = context.getString(R.string.ift_url)
            }
            5 -> {
                incidentIcon = R.drawable.osiptel
                incidentTitle = context.getString(R.string.osiptel)
                incidentDescription = context.getString(R.string.osiptel_desc)
                incidentUrl = context.getString(R.string.osiptel_url)
            }
            else -> {
                incidentIcon = 0
                incidentTitle = ""
                incidentDescription = ""
                incidentUrl = ""
            }
        }

        // Passing null as the theme loads the drawable without applying a theme.
        reportViewHolder.imageView.setImageDrawable(
            ResourcesCompat.getDrawable(context.resources, incidentIcon, null)
        )
        reportViewHolder.descriptionText.text = incidentDescription
        reportViewHolder.titleText.text = incidentTitle
        reportViewHolder.urlText.text = incidentUrl

        // isChecked decides both the status text here and the text color set below.
        if (report.isChecked) {
            reportViewHolder.statusText.text = context.getString(R.string.it_is_reported)
        } else {
            reportViewHolder.statusText.text = context.getString(R.string.not_reported)
        }

        reportViewHolder.imeiText.text = report.imei
        // Both formats use the same createdDate, so the date and time shown always come from one
        // instant.
        reportViewHolder.dateText.text = dateFormat.format(report.createdDate)
        reportViewHolder.timeText.text = timeFormat.format(report.createdDate)
        // Reported entries get #cc0000 and all others get #004D40. The color is set on every bind,
        // so a recycled holder never keeps the previous row's color.
        reportViewHolder.statusText.setTextColor(
            if (report.isChecked) Color.parseColor("#cc0000") else Color.parseColor("#004D40")
        )
    }

    override fun getItemCount(): Int = reports.size
}
