/*
 * Lets the user enter or paste an IMEI, checks its length and check digit, and, when a Wi-Fi,
 * cellular or Ethernet network is active, runs a background lookup whose text reply becomes a
 * report entry. onCreate binds the views and opens the shared Room database. onClick validates the
 * input and starts one of two AsyncTask subclasses, chosen by spinner position. Each task fetches
 * on a worker thread, then hands the result back on the UI thread to showResult or
 * showErrorSnackbar. New reports go to the top of the RecyclerView list and are inserted through
 * the single-thread executor held in ExecutorHolder, which onDeleteReport also uses; the imei and
 * selectedIndex fields are set by onClick and read later by the tasks and showResult.
 */
package com.zentazo.imei_toolbox.Activities

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.viewbinding.ViewBindings
import app.imei.ui.ReportAdapter
import app.ads.DatabaseInsertTask
import app.ads.DatabaseDeleteTask
import app.ads.SnackbarDismissListener
import com.zentazo.imei_toolbox.Database.AppDatabase
import com.zentazo.imei_toolbox.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import compat.ShareIntents
import databinding.ActivityImeiCheckerBinding
import java.util.Date
import java.util.concurrent.Executors
import lookup.ImeiBlacklistClient
import app.imei.generate.ImeiGenerator
import lookup.OsiptelClient
import app.imei.ImeiEntry
import app.imei.task.ExecutorHolder

/**
 * Acts as the click listener for its own buttons and as the ReportActionListener that receives
 * delete and share actions from report rows.
 */
class IMEICheckerActivity : AppCompatActivity(), View.OnClickListener, ReportAdapter.ReportActionListener {
    val TAG = "IMEICheckerActivity"

    lateinit var appDatabase: AppDatabase

    lateinit var checkButton: Button
    lateinit var clearButton: Button
    lateinit var constraintLayout: ConstraintLayout
    lateinit var progressBar: ProgressBar

    lateinit var adapter: ReportAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var imeiGenerator: ImeiGenerator
    /**
     * Set from the input on each check click and read by the running task and by showResult; the
     * check button stays disabled while a task runs, so the value cannot be replaced by another
     * check before the result is recorded.
     */
    var imei: String? = null
    lateinit var countrySpinner: Spinner
    /**
     * Spinner position captured when a check passes validation; 5 selects OsiptelClient and the
     * four-marker classification in showResult, any other position selects ImeiBlacklistClient.
     */
    var selectedIndex = ZERO

    lateinit var imeiInput: TextInputEditText
    lateinit var imeiInputLayout: TextInputLayout
    lateinit var binding: ActivityImeiCheckerBinding

    /**
     * Clears the input layout's error as soon as the text changes; it is attached in onResume and
     * removed in onPause, so it only acts while the activity is in the foreground.
     */
    val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            imeiInputLayout.error = null
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * IMEI Checker lookup task.
     */
    inner class ImeiLookupTask : AsyncTask<Void?, Void?, String?>() {
        /**
         * Runs on the UI thread before doInBackground; disabling the check button keeps a second
         * lookup from starting while this one is in flight.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progressBar.visibility = View.VISIBLE
            checkButton.isEnabled = false
        }

        /**
         * Any exception from the client is logged and becomes a null result, which onPostExecute
         * routes to the error snackbar instead of letting the worker thread fail.
         */
        override fun doInBackground(vararg voids: Void?): String? {
            var result: String? = null
            try {
                result = ImeiBlacklistClient().check(imei)
            } catch (e: Exception) {
                Log.d(TAG, "FATAL: " + e.message)
            }
            return result
        }

        /**
         * Back on the UI thread, the progress bar is hidden and the button re-enabled before
         * either outcome is shown, so the UI is restored on both paths.
         */
        override fun onPostExecute(result: String?) {
            progressBar.visibility = View.GONE
            checkButton.isEnabled = true
            if (result == null)
                showErrorSnackbar(this@IMEICheckerActivity)
            else
                showResult(this@IMEICheckerActivity, result)
        }
    }

    /**
     * OSIPTEL lookup task.
     */
    inner class OsiptelLookupTask : AsyncTask<Void?, Void?, String?>() {
        /**
         * Same flow as ImeiLookupTask; only the client queried in doInBackground differs.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progressBar.visibility = View.VISIBLE
            checkButton.isEnabled = false
        }

        override fun doInBackground(vararg voids: Void?): String? {
            var result: String? = null
            try {
                result = OsiptelClient().check(imei)
            } catch (e: Exception) {
                Log.d(TAG, "FATAL: " + e.message)
            }
            return result
        }

        override fun onPostExecute(result: String?) {
            progressBar.visibility = View.GONE
            checkButton.isEnabled = true
            if (result == null)
                showErrorSnackbar(this@IMEICheckerActivity)
            else
                showResult(this@IMEICheckerActivity, result)
        }
    }

    // Runs the database task for the selected entry on the single-thread executor.
    override fun onDeleteReport(detail: ImeiEntry) {
        // Creates the shared executor on first use; showResult uses the same pattern, so whichever
        // runs first creates the executor that later inserts and deletes share, and a single
        // thread runs them one at a time.
        if (ExecutorHolder.instance == null) {
            val executor = Executors.newSingleThreadExecutor()
            ExecutorHolder.instance = ExecutorHolder(executor)
        }
        ExecutorHolder.instance!!.executor.execute(DatabaseDeleteTask(this, detail))
    }

    /**
     * Builds a plain-text ACTION_SEND intent with the report string as EXTRA_TEXT and the
     * check_imei string as subject; the calling package and activity are written under both the
     * androidx and the support-library key names, so receivers reading either key see the sender.
     */
    override fun onShareReport(string: String) {
        val intent = Intent().setAction(Intent.ACTION_SEND)
        intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", packageName)
        intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        var activity: Activity? = null
        var context: Context? = this
        // Unwraps ContextWrapper layers until an Activity turns up; since this is itself an
        // Activity, the loop stops on its first pass.
        while (context is ContextWrapper) {
            if (context is Activity) {
                activity = context
                break
            }
            context = (context as ContextWrapper).baseContext
        }

        if (activity != null) {
            val componentName = activity.componentName
            intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
            intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.check_imei))
        intent.putExtra(Intent.EXTRA_TEXT, string as CharSequence)
        // The action is set again, the stream extra removed and ShareIntents.clearStreamData
        // applied before the type is set to text/plain to match the text-only payload.
        intent.setAction(Intent.ACTION_SEND)
        intent.removeExtra(Intent.EXTRA_STREAM)
        ShareIntents.clearStreamData(intent)
        intent.setType("text/plain")
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and bind its views; a missing view is reported by its resource name.
        val rootView = layoutInflater.inflate(R.layout.activity_imei_checker, null, false)
        // Returns Nothing so it can sit on the right of ?: and give every lookup below a non-null
        // type; the message names the missing view by its resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val checkImei = ViewBindings.findChildViewById<Button>(rootView, R.id.check_imei)
            ?: missingView(R.id.check_imei)
        val clearBtnTab3 = ViewBindings.findChildViewById<Button>(rootView, R.id.clearBtnTab3)
            ?: missingView(R.id.clearBtnTab3)
        val root = rootView as ConstraintLayout
        val imeiCheckRv = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.imei_check_rv)
            ?: missingView(R.id.imei_check_rv)
        val imeiEditTxt = ViewBindings.findChildViewById<TextInputEditText>(rootView, R.id.imei_edit_txt)
            ?: missingView(R.id.imei_edit_txt)
        val inputLayout = ViewBindings.findChildViewById<TextInputLayout>(rootView, R.id.input_layout)
            ?: missingView(R.id.input_layout)
        val pasteBtnIMEIChecker = ViewBindings.findChildViewById<ImageButton>(rootView, R.id.pasteBtnIMEIChecker)
            ?: missingView(R.id.pasteBtnIMEIChecker)
        val progressBarView = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.progressBar)
            ?: missingView(R.id.progressBar)
        // The spinner is only checked for presence here; it is not passed to the binding and is
        // fetched again below with findViewById.
        ViewBindings.findChildViewById<Spinner>(rootView, R.id.spinner) ?: missingView(R.id.spinner)
        binding = ActivityImeiCheckerBinding(
            root,
            checkImei,
            clearBtnTab3,
            imeiCheckRv,
            imeiEditTxt,
            inputLayout,
            pasteBtnIMEIChecker,
            progressBarView
        )
        // The inflated root becomes the content view, so the later findViewById calls search this
        // same view tree.
        setContentView(root)

        // constraintLayout is the anchor view for the error snackbar.
        constraintLayout = findViewById(R.id.constraint_layout)
        // Requires a theme that supplies an action bar; the up arrow is enabled on it.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Set up spinner.
        countrySpinner = findViewById(R.id.spinner)
        // Order matters: position 5 must stay the R.string.osiptel entry, because onClick and
        // showResult compare selectedIndex with 5.
        val countries = arrayOf(
                getString(R.string.gsma),
                getString(R.string.enacom),
                getString(R.string.anatel),
                getString(R.string.arcotel),
                getString(R.string.ift),
                getString(R.string.osiptel)
        )
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, countries)
        countrySpinner.adapter = adapter

        // Set up UI.
        imeiGenerator = ImeiGenerator()
        this.adapter = ReportAdapter(this, this)
        recyclerView = binding.imeiCheckRv
        progressBar = binding.progressBar
        imeiInput = binding.imeiEditTxt
        imeiInputLayout = binding.inputLayout
        clearButton = binding.clearBtnTab3
        checkButton = binding.checkImei

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = this.adapter
        clearButton.setOnClickListener(this)
        checkButton.setOnClickListener(this)
        binding.pasteBtnIMEIChecker.setOnClickListener(this)

        // Initialize the database.
        if (AppDatabase.instance == null)
            AppDatabase.instance = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "imei_blacklist_checker").build()
        appDatabase = AppDatabase.instance!!
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.clearBtnTab3 -> imeiInput.setText("")

            // Paste IMEI from clipboard.
            R.id.pasteBtnIMEIChecker -> {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // An empty clipboard ends the paste without changing the field.
                val primary: ClipData = cm.getPrimaryClip() ?: return

                if (primary.itemCount > 0 && primary.getItemAt(0).text == null) return

                val stringContent: String = primary.getItemAt(0).text.toString()
                // toLong serves only as a numeric test: text that does not parse, or a number past
                // Long range, throws, and the paste is dropped, leaving the field as it was.
                try {
                    stringContent.toLong()
                } catch (ex: Exception) {
                    return
                }
                imeiInput.setText(stringContent)
            }

            // Check the user's input.
            R.id.check_imei -> {
                // Get user input.
                imei = imeiInput.text!!.toString()

                // Check that imei is a valid state.
                try {
                    // Non-numeric input throws here and lands in the catch below with the
                    // integers-only message; any 15-digit number fits in a Long, which holds up to
                    // 19 digits.
                    imei!!.toLong()
                    // A numeric input such as 12345 fails here with the 15-digits message; a
                    // 15-digit input goes on to the check-digit comparison.
                    if (imei!!.length != 15) {
                        // IMEI is not 15 digits.
                        val errorMsg = getString(R.string.input_15_digits)
                        showInputError(errorMsg)
                    } else {
                        // If IMEI valid and check digit valid - perform lookup.
                        if (ImeiGenerator().completeImei(imei!!.substring(ZERO, 14)) != imei!!) {
                            showInputError("Input a valid IMEI")
                        } else {
                            // See selected item from spinner.
                            selectedIndex = countrySpinner.getSelectedItemPosition()
                            // Ensure check digit is correct.
                            val checkDigit = imeiGenerator.completeImei(imei!!.substring(ZERO, 14))
                            if (imei != checkDigit) {
                                val errorMsg = getString(R.string.checkdigit_not_correct)
                                imeiInputLayout.error = errorMsg
                                vibrate()
                            } else {
                                // Proceed only if there is internet connectivity.
                                // Check if there is internet connection.
                                var connected = false
                                val cm =
                                    this@IMEICheckerActivity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                                // API 23 and later inspect the active network's capabilities;
                                // older versions read the legacy NetworkInfo type. Either way only
                                // Wi-Fi, cellular or Ethernet counts as connected.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    val nw = cm.activeNetwork
                                    if (nw != null) {
                                        val actNw = cm.getNetworkCapabilities(nw)
                                        connected = if (actNw != null) {
                                            (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(
                                                NetworkCapabilities.TRANSPORT_ETHERNET
                                            ))
                                        } else {
                                            false
                                        }
                                    }
                                } else {
                                    val nwInfo = cm.activeNetworkInfo
                                    if (nwInfo != null) {
                                        connected =
                                            nwInfo.type == ConnectivityManager.TYPE_WIFI || nwInfo.type == ConnectivityManager.TYPE_MOBILE || nwInfo.type == ConnectivityManager.TYPE_ETHERNET
                                    }
                                }

                                // With no such network nothing happens: no task starts and no
                                // message is shown.
                                if (connected) {
                                    if (selectedIndex == 5) // Osiptel
                                        OsiptelLookupTask().execute()
                                    else // All other servers.
                                        ImeiLookupTask().execute()
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    showInputError("Input Integers Only")
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.check_imei_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The history item opens IMEIHistoryActivity and reports the item as handled; any other
        // item falls through to the default handling.
        if (id == R.id.action_history) {
            val historyIntent = Intent(this, IMEIHistoryActivity::class.java)
            startActivity(historyIntent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the watcher is attached exactly once per resume and never
        // stacked into duplicate listeners.
        imeiInput.removeTextChangedListener(textWatcher)
    }

    override fun onResume() {
        super.onResume()
        imeiInput.addTextChangedListener(textWatcher)
    }

    /**
     * Shakes the field, sets the layout's error text and vibrates; the error stays until the next
     * text change clears it through textWatcher while the activity is resumed.
     */
    fun showInputError(errorMsg: String) {
        imeiInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
        imeiInputLayout.error = errorMsg
        vibrate()
    }

    /**
     * On API 26 and later a 100 ms one-shot effect at amplitude 10 (of the 1 to 255 range) is
     * used; older versions use the plain 100 ms duration call.
     */
    fun vibrate() {
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrate for 100 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(
                VibrationEffect.createOneShot(
                    100,
                    10
                )
            )
        } else {
            v.vibrate(100)
        }
    }

    companion object {
        const val ZERO = 0

        /**
         * Marks the reply as blocked by case-sensitive substring search: for position 5 any of the
         * four uppercase markers counts, for every other position the single marker phrase. The
         * entry records the current imei, spinner position, current time and that flag.
         */
        fun showResult(activity: IMEICheckerActivity, result: String) {
            val blocked = if (activity.selectedIndex == 5) {
                result.contains("ROBADO") || result.contains("BLOQUEADO") ||
                        result.contains("PERDIDO") || result.contains("RECUPERADO")
            } else {
                result.contains("Si se encuentra")
            }
            val entry = ImeiEntry(
                activity.imei,
                activity.selectedIndex,
                Date(),
                blocked
            )

            with(activity) {
                // Inserting at index 0 puts the newest report first; notifyDataSetChanged redraws
                // the whole list and the scroll brings the new top row into view.
                adapter.reports.add(ZERO, entry)
                adapter.notifyDataSetChanged()
                recyclerView.smoothScrollToPosition(ZERO)
                if (ExecutorHolder.instance == null) {
                    val executor = Executors.newSingleThreadExecutor()
                    ExecutorHolder.instance = ExecutorHolder(executor)
                }
                // The database insert runs on the shared executor rather than the UI thread, after
                // the list has already shown the entry.
                ExecutorHolder.instance!!.executor.execute(DatabaseInsertTask(this, entry))
                vibrate()
            }
        }

        /**
         * Shows an error in the application if the IMEI lookup failed.
         *
         * @param activity to show the error within.
         */
        fun showErrorSnackbar(activity: IMEICheckerActivity) {
            // Shown whenever a task returns null, whether the client threw or returned null
            // itself.
            val snackbar = Snackbar.make(
                activity.constraintLayout,
                "Internet/Database Error. Please Try Another Server",
                Snackbar.LENGTH_LONG
            )
            // The OK action gets a SnackbarDismissListener built around this same snackbar.
            snackbar.setAction(snackbar.context.getText(android.R.string.ok), SnackbarDismissListener(snackbar))
            // Reaches into the snackbar's first child, cast to SnackbarContentLayout, to color the
            // action button text yellow; the cast throws if that child has another type.
            val view = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
            val textView = view.actionView
            textView.setTextColor(Color.YELLOW)
            snackbar.show()
        }
    }
}
