/*
 * Shows the saved IMEI entries in a RecyclerView through ReportAdapter, and this activity receives
 * that adapter's delete and share callbacks. onCreate wires the list, gets ImeiViewModel, reads
 * the shared AppDatabase, then observes the view model's imeis through HistoryObserver. A delete
 * is handed to DeleteEntryTask on a single-thread executor that ExecutorHolder keeps for the whole
 * process. Clearing everything is only offered from the options menu, behind a confirmation
 * dialog.
 */
package com.zentazo.imei_toolbox.Activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.ClearHistoryListener
import app.ads.DeleteEntryTask
import app.ads.DialogDismissListener
import app.ads.HistoryObserver
import app.imei.ImeiEntry
import app.imei.ImeiViewModel
import app.imei.task.ExecutorHolder
import app.imei.ui.ReportAdapter
import com.zentazo.imei_toolbox.Database.AppDatabase
import com.zentazo.imei_toolbox.R
import java.util.concurrent.Executors

/**
 * Saved IMEI checks from Room; a card can be shared or deleted,
 * and the menu clears them all after a confirmation.
 */
class IMEIHistoryActivity : AppCompatActivity(), ReportAdapter.ReportActionListener {

    lateinit var database: AppDatabase
    lateinit var resultAdapter: ReportAdapter
    lateinit var textViewEmpty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imei_history)

        textViewEmpty = findViewById(R.id.text_view_empty)
        resultAdapter = ReportAdapter(this, this)
        val recyclerView = findViewById<RecyclerView>(R.id.history_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = resultAdapter

        // The view model builds the shared database on first use.
        val viewModel = ViewModelProvider(this).get(ImeiViewModel::class.java)
        // Must stay after the ViewModelProvider call: if the shared instance is still null here,
        // the !! throws and onCreate fails.
        database = AppDatabase.instance!!
        viewModel.imeis.observe(this, HistoryObserver(this, viewModel))
    }

    /**
     * GONE rather than INVISIBLE, so the hidden empty text takes no space in the layout.
     */
    fun updateEmptyState(isEmpty: Boolean) {
        textViewEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun onDeleteReport(report: ImeiEntry) {
        // The holder is created on the first delete only, and every later delete reuses it.
        if (ExecutorHolder.instance == null) {
            ExecutorHolder.instance = ExecutorHolder(Executors.newSingleThreadExecutor())
        }
        // With one worker thread, deletes run off the main thread, one at a time, in the order the
        // cards were tapped.
        ExecutorHolder.instance!!.executor.execute(DeleteEntryTask(this, report))
    }

    /**
     * Starts the share intent directly, with no chooser; the check_imei string becomes the subject
     * and the card text the body.
     */
    override fun onShareReport(text: String) {
        startActivity(
            ShareCompat.IntentBuilder(this).setSubject(getString(R.string.check_imei)).setText(text)
                .setType("text/plain").intent
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.history_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the clear item as handled; any other item falls through to the
        // superclass.
        if (item.itemId == R.id.action_clear_history) {
            // The dialog only asks; nothing is cleared unless the positive button runs
            // ClearHistoryListener, and cancel just dismisses.
            AlertDialog.Builder(this)
                .setTitle(R.string.clear_history)
                .setMessage(R.string.clear_history_confirm)
                .setPositiveButton(R.string.clear_history, ClearHistoryListener(this))
                .setNegativeButton(android.R.string.cancel, DialogDismissListener())
                .show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
