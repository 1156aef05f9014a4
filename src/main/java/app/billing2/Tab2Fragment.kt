/*
 * A tab that generates random IMEIs, with no phone model to choose. It reuses the shared list
 * layout and hides that layout's phone spinner. Each click tells the hosting activity about the
 * action, then starts the loader with the chosen quantity. The loaded list is stored under
 * tab.2.imei.list.key, the same key passed to bindListViews.
 */
package app.billing2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.settings.AppPreferences
import com.zentazo.imei_toolbox.R
import interfaces.ActionListener

/**
 * Generates random IMEIs.
 */
class Tab2Fragment : ImeiListFragment() {
    override val title = "Random"
    override val tabIndex = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_imei_list, container, false)
        bindListViews(view, "tab.2.imei.list.key")
        view.findViewById<View>(R.id.phone_spinner).visibility = View.GONE
        mGenerateButton.setOnClickListener {
            (requireActivity() as ActionListener).onActionRequested()
            val bundle = Bundle()
            // The quantity is passed as the spinner item's text, not as a number, under the key
            // qty_2_generate.
            bundle.putString("qty_2_generate", mQty2GenSpinner.selectedItem.toString())
            startLoader(bundle)
        }
        return view
    }

    override fun onImeiListLoaded(ims: List<String>) {
        AppPreferences.instance!!.storage.putList("tab.2.imei.list.key", ims)
    }
}
