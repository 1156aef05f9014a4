package app.imei.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ads.AdsInitListener
import app.imei.databinding.DetailBinding
import app.imei.model.ImeiInfo
import com.zentazo.imei_toolbox.R

/**
 * Shows one IMEI's breakdown: the first item uses the row-one layout with its button, and every
 * later item uses the row-two layout.
 */
class ImeiDetailAdapter(
    private val callback: AdsInitListener,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rebuilt from scratch by showImeiDetails; insertion order is display order.
     */
    val items: ArrayList<Tab3RecyclerViewModel> = arrayListOf()

    class DetailViewHolder(binding: DetailBinding, callback: AdsInitListener) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        val rowOne = binding.rowOne
        val rowOneTitle = binding.rowOneTitle
        val rowOneNumber = binding.rowOneNumber

        // The listener is attached once when the holder is created, so it forwards to the callback
        // whatever item is later bound here.
        init {
            val listener = View.OnClickListener { view ->
                when (view.id) {
                    R.id.row_one_btn -> callback.onImeiCheckerSelected()
                }
            }
            binding.rowOneBtn.setOnClickListener(listener)
        }

        val rowTwo = binding.rowTwo
        val rowTwoTitle = binding.rowTwoTitle
        val rowTwoNumber = binding.rowTwoNumber
    }

    fun showImeiDetails(imeiInfo: ImeiInfo) {
        items.clear()

        // Null means there is no check digit to test. False means one is present but wrong.
        val title1 = when (imeiInfo.isCheckDigitValid) {
            null -> context.getString(R.string.check_digit_missing)
            true -> context.getString(R.string.check_digit_correct)
            else -> context.getString(R.string.checkdigit_not_correct)
        }

        // Only this first item is a row-one item; it shows the full IMEI under the validity title.
        items.add(Tab3RecyclerViewModel(title1, imeiInfo.imei, true))

        // List of Details
        val title2 = context.getString(R.string.type_allocation_code)
        items.add(Tab3RecyclerViewModel(title2, imeiInfo.typeAllocationCode, false))

        val title3 = context.getString(R.string.reporting_body_identifier)
        items.add(Tab3RecyclerViewModel(title3, imeiInfo.reportingBodyIdentifier, false))

        val title4 = context.getString(R.string.mobile_equipment_type)
        items.add(Tab3RecyclerViewModel(title4, imeiInfo.mobileEquipmentType, false))

        val title5 = context.getString(R.string.final_assembly_code)
        items.add(Tab3RecyclerViewModel(title5, imeiInfo.finalAssemblyCode, false))

        val title6 = context.getString(R.string.serial_number)
        items.add(Tab3RecyclerViewModel(title6, imeiInfo.serialNumber, false))

        val title7 = context.getString(R.string.check_digit)
        items.add(Tab3RecyclerViewModel(title7, imeiInfo.checkDigit, false))

        val title8 = context.getString(R.string.luhn_digit)
        items.add(Tab3RecyclerViewModel(title8, imeiInfo.luhnDigit, false))

        // The whole list is replaced, so a full-dataset notification is used instead of per-item
        // ranges.
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever returns DetailViewHolder.
        val viewHolder = holder as DetailViewHolder
        val row = items[position]

        // Both branches set both visibilities because a recycled holder may last have shown the
        // other kind of row.
        if (row.isRowOne) {
            viewHolder.rowTwo.visibility = View.GONE
            viewHolder.rowOne.visibility = View.VISIBLE
            viewHolder.rowOneTitle.text = row.title
            viewHolder.rowOneNumber.text = row.number
        } else {
            viewHolder.rowTwoTitle.text = row.title
            viewHolder.rowTwoNumber.text = row.number
            viewHolder.rowOne.visibility = View.GONE
            viewHolder.rowTwo.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.detail_imei, parent, false)

        // Look up every required child view; the last id tried is reported if one is missing
        var missingId = R.id.row_one
        val rowOne = ViewBindings.findChildViewById<LinearLayout>(itemView, R.id.row_one)
        if (rowOne != null) {
            missingId = R.id.row_one_btn
            val rowOneBtn = ViewBindings.findChildViewById<Button>(itemView, R.id.row_one_btn)
            if (rowOneBtn != null) {
                missingId = R.id.row_one_number
                val rowOneNumber = ViewBindings.findChildViewById<TextView>(itemView, R.id.row_one_number)
                if (rowOneNumber != null) {
                    missingId = R.id.row_one_title
                    val rowOneTitle = ViewBindings.findChildViewById<TextView>(itemView, R.id.row_one_title)
                    if (rowOneTitle != null) {
                        missingId = R.id.row_two
                        val rowTwo = ViewBindings.findChildViewById<LinearLayout>(itemView, R.id.row_two)
                        if (rowTwo != null) {
                            missingId = R.id.row_two_number
                            val rowTwoNumber = ViewBindings.findChildViewById<TextView>(itemView, R.id.row_two_number)
                            if (rowTwoNumber != null) {
                                missingId = R.id.row_two_title
                                val rowTwoTitle = ViewBindings.findChildViewById<TextView>(itemView, R.id.row_two_title)
                                if (rowTwoTitle != null) {
                                    // The layout root is cast to CardView; a different root type
                                    // in detail_imei throws ClassCastException here.
                                    val binding = DetailBinding(
                                        itemView as CardView, rowOne, rowOneBtn, rowOneNumber, rowOneTitle,
                                        rowTwo, rowTwoNumber, rowTwoTitle
                                    )
                                    return DetailViewHolder(binding, callback)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then holds the id that failed.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getItemCount(): Int { return items.size }

    /**
     * isRowOne picks which of the item's two layouts is made visible.
     */
    data class Tab3RecyclerViewModel(var title: String, var number: String, val isRowOne: Boolean)
}
