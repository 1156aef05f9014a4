/*
 * Base fragment for an IMEI tab. It binds a quantity spinner, a generate button, a progress bar
 * and a list, fills the list from a loader keyed by the tab index, and copies, shares, saves or
 * clears the IMEIs shown. bindListViews must run before the other methods, because they read the
 * lateinit views and adapter that it sets. The adapter's imeis list is the shared state: the
 * loader replaces it, the export methods read it, and clearImeis empties it along with the stored
 * copy. Messages and results go out through the host, which acts as ImeiActionListener.
 */
package app.billing2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.imei.listener.ImeiActionListener
import app.imei.listener.ImeiTaskCallback
import app.imei.task.ImeiCopyTask
import app.imei.task.ImeiLoader
import app.imei.task.SaveImeiFileTask
import app.imei.task.ShareImeiTask
import app.imei.ui.ImeiListAdapter
import app.settings.AppPreferences
import app.settings.AppSettings
import com.zentazo.imei_toolbox.R
import java.text.DecimalFormat
import java.util.ArrayList

abstract class ImeiListFragment : Fragment() {
    /**
     * Set from the host context in onAttach and cleared in onDetach, so it is null while the
     * fragment is detached.
     */
    var listener: ImeiActionListener? = null
    lateinit var mGenerateButton: Button
    lateinit var mProgressBar: ProgressBar
    lateinit var mQty2GenSpinner: Spinner
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRecyclerViewAdapter: ImeiListAdapter

    abstract val title: String
    abstract val tabIndex: Int

    abstract fun onImeiListLoaded(ims: List<String>)

    /**
     * Handed to the copy and share tasks. It routes their messages to listener, opens a share
     * chooser, and shows or hides the progress bar.
     */
    val callback: ImeiTaskCallback = object : ImeiTaskCallback {
        override fun onMessage(message: String?, type: Int) {
            if (message != null) {
                // Only non-null messages are forwarded, together with the task's type code.
                listener?.onCopyRequested(message, type)
            }
        }

        override fun shareText(string: String) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, string)
            startActivity(Intent.createChooser(shareIntent, ""))
        }

        override fun setProgressVisible(visible: Boolean) {
            if (visible) mProgressBar.visibility = View.VISIBLE else mProgressBar.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host context to implement ImeiActionListener; any other host makes
        // onAttach throw ClassCastException.
        listener = context as ImeiActionListener?
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    fun shareImeis() {
        // The spinner text, without its grouping commas, must parse as an Int, or NumberFormatException is
        // thrown.
        val quantity = Integer.parseInt(mQty2GenSpinner.selectedItem.toString().replace(",", ""))
        // For example, a spinner showing "1,000" on a tab titled "Tab" gives "1000 Tab IMEI.txt".
        val fileName = "$quantity $title IMEI.txt"
        if (AppSettings.instance == null) {
            AppSettings.instance = AppSettings()
        }
        AppSettings.instance!!
        // Formats the count with grouping separators, for example 1000 as "1,000" in an English
        // locale, for the preamble's first line.
        val df = DecimalFormat("#,###")
        val preamble =
            (df.format(quantity) + " " + requireContext().getString(R.string.non_duplicated_imei) + "\n"
                    + requireContext().getString(R.string.app_name) + " - "
                    + requireContext().getString(R.string.app_link) + "\n"
                    + "\n")
        val items = mRecyclerViewAdapter.imeis
        // listener!! throws if the fragment is detached when sharing is requested.
        SaveImeiFileTask(items, fileName, preamble, listener!!).execute()
    }

    fun exportImeis(copyToClipboard: Boolean) {
        val items = mRecyclerViewAdapter.imeis
        val quantity = Integer.parseInt(mQty2GenSpinner.selectedItem.toString().replace(",", ""))
        if (AppSettings.instance == null) {
            AppSettings.instance = AppSettings()
        }
        AppSettings.instance!!
        val df = DecimalFormat("#,###")
        val preamble =
            (df.format(quantity) + " " + getString(R.string.non_duplicated_imei) + "\n"
                    + getString(R.string.app_name) + " - "
                    + getString(R.string.app_link) + "\n"
                    + "\n")
        var dataTooBig: Boolean
        // Only lists of 1 to 5000 entries are exported. An empty list reports R.string.empty and a
        // larger one reports R.string.data_too_big; in both cases the method returns without
        // starting a task.
        if (items.size > 5000 || items.size < 1) {
            if (items.size < 1) {
                listener?.onMessage(getString(R.string.empty))
            } else {
                listener?.onMessage(getString(R.string.data_too_big))
            }
            dataTooBig = true
        } else {
            dataTooBig = false
        }
        if (dataTooBig) {
            return  // Abort: the list is empty or too big.
        }
        if (copyToClipboard) {
            // The clipboard task takes the list in its constructor, while the share task receives
            // it through execute.
            ImeiCopyTask(items, preamble, callback).execute()
        } else {
            ShareImeiTask(preamble, callback).execute(items)
        }
    }

    fun clearImeis() {
        // An empty list only triggers onEmpty, and nothing is written to preferences.
        if (mRecyclerViewAdapter.imeis.size < 1) {
            listener?.onEmpty()
        } else {
            listener?.onMessage(getString(R.string.cleared))
            val newList = ArrayList<String>()
            mRecyclerViewAdapter.imeis = newList // Clear imeis
            // highlighted is kept the same length as imeis, which here is zero.
            mRecyclerViewAdapter.highlighted = BooleanArray(newList.size)
            mRecyclerViewAdapter.notifyDataSetChanged()

            // Clear persisted imeis
            val context = requireContext()
            if (AppPreferences.instance == null) {
                AppPreferences.instance = AppPreferences(context)
            }
            val preferences = AppPreferences.instance!!
            // The stored list to blank is chosen by tabIndex: 1 uses the tab-one key, while 2 and
            // every other value use the tab-two key.
            when (tabIndex) {
                1 -> preferences.storage.putList("tab1IMEI.list.key", arrayListOf())
                2 -> preferences.storage.putList("tab.2.imei.list.key", arrayListOf())
                else -> preferences.storage.putList("tab.2.imei.list.key", arrayListOf())
            }
        }
    }

    /**
     * Binds the list views of a tab's layout and shows the tab's stored list.
     */
    fun bindListViews(view: View, listKey: String) {
        mGenerateButton = view.findViewById(R.id.generate_btn)
        mProgressBar = view.findViewById(R.id.progress_bar)
        mQty2GenSpinner = view.findViewById(R.id.qty_spinner)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mQty2GenSpinner.adapter = ArrayAdapter.createFromResource(
            requireContext(), R.array.qty_choices, android.R.layout.simple_spinner_dropdown_item
        )
        // Creates the shared AppPreferences on first use, built from the application context.
        if (AppPreferences.instance == null) {
            AppPreferences.instance = AppPreferences(requireContext().applicationContext)
        }
        // The tab's saved list is shown at once, until a loader result replaces it.
        val stored = AppPreferences.instance!!.storage.getList(listKey)
        mRecyclerViewAdapter = ImeiListAdapter(stored, requireContext(), listener)
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mRecyclerView.adapter = mRecyclerViewAdapter
    }

    fun startLoader(args: Bundle?) {
        // Restart the loader if one already exists for this tab, otherwise create it
        if (LoaderManager.getInstance(this).getLoader<List<String>>(tabIndex) == null) {
            // The loader id is tabIndex, so each tab keeps its own loader. initLoader reuses an
            // existing loader, while restartLoader discards it and starts a new load with the new
            // args.
            LoaderManager.getInstance(this).initLoader(tabIndex, args, ImeiLoaderCallbacks())
        } else {
            LoaderManager.getInstance(this).restartLoader(tabIndex, args, ImeiLoaderCallbacks())
        }
    }

    inner class ImeiLoaderCallbacks : LoaderManager.LoaderCallbacks<List<String>> {

        override fun onCreateLoader(
            id: Int,
            args: Bundle?
        ): Loader<List<String>> {
            // During loading, Generate is disabled and the list is emptied; onLoadFinished enables
            // it again and fills the list.
            mGenerateButton.isEnabled = false
            val newList = ArrayList<String>()
            mRecyclerViewAdapter.imeis = newList
            mRecyclerViewAdapter.highlighted = BooleanArray(newList.size)
            mRecyclerViewAdapter.notifyDataSetChanged()
            mProgressBar.visibility = View.VISIBLE
            // context!! throws if the fragment is not attached when the loader is created.
            return ImeiLoader(context!!, args, tabIndex)
        }

        override fun onLoadFinished(
            loader: Loader<List<String>>,
            imeiList: List<String>
        ) {
            mGenerateButton.isEnabled = true
            mProgressBar.visibility = View.GONE
            mRecyclerViewAdapter.imeis = imeiList
            mRecyclerViewAdapter.highlighted = BooleanArray(imeiList.size)
            mRecyclerViewAdapter.notifyDataSetChanged()

            // The subclass hook runs after the adapter already shows the new list.
            onImeiListLoaded(imeiList)
        }

        override fun onLoaderReset(loader: Loader<List<String>>) {}
    }
}
