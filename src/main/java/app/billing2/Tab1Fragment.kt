/*
 * A tab that generates IMEIs for the phone model picked in its spinner. onCreateView calls
 * bindListViews with the key tab1IMEI.list.key. It fills the spinner with the phone names of
 * AppSettings.imeiMap and gives the generate button an ImeiGenerateClickListener. Each list the
 * loader delivers is stored back under the same key.
 */
package app.billing2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.settings.AppPreferences
import app.settings.AppSettings
import com.zentazo.imei_toolbox.R
import interfaces.ActionListener

/**
 * Generates IMEIs of the phone model chosen in the phone spinner.
 */
class Tab1Fragment : ImeiListFragment() {
    @JvmField
    var actionListener: ActionListener? = null
    lateinit var mPhoneSpinner: Spinner
    @JvmField
    var qty2GenIndex = 0
    @JvmField
    val sourceName = "Tab1"

    /**
     * mPhoneSpinner is lateinit, so reading title before onCreateView has run throws instead of
     * returning a name.
     */
    override val title: String get() = mPhoneSpinner.selectedItem.toString()
    override val tabIndex = 1

    fun getQtySpinner(): Spinner = mQty2GenSpinner

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the hosting activity implements
        // ActionListener; onDetach clears the reference again.
        actionListener = context as ActionListener
    }

    override fun onDetach() {
        super.onDetach()
        actionListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_imei_list, container, false)
        bindListViews(view, "tab1IMEI.list.key")
        // The map is created on demand here so the spinner always has the phone list. Its entries
        // keep their LinkedHashMap insertion order, so the Samsung Galaxy S21 comes first.
        if (AppSettings.instance == null) {
            AppSettings.instance = AppSettings()
        }
        mPhoneSpinner = view.findViewById(R.id.phone_spinner)
        mPhoneSpinner.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, AppSettings.instance.imeiMap.keys.toList()
        )
        mGenerateButton.setOnClickListener(ImeiGenerateClickListener(this))
        return view
    }

    override fun onImeiListLoaded(ims: List<String>) {
        AppPreferences.instance!!.storage.putList("tab1IMEI.list.key", ims)
    }
}
