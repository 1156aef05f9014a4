/*
 * Lets the user enter a 15-digit IMEI, pick one of six registries in a spinner, and check the IMEI
 * against that registry over the network. A tap on the check button runs checkImei, which tests
 * the length, the numeric form and the check digit, then starts CheckTask. The task's background
 * call returns a raw response string, and showResult turns it into a ReportDetail by keyword
 * matching. Each detail goes to the top of the in-memory ResultAdapter list and is also written as
 * a row to the imei SQLite table. The fields imei and selectedIndex are set by checkImei and read
 * later by the task and by showResult, so they carry one request from the click to the displayed
 * result.
 */
package com.zentazo.imei_toolbox.Activities

import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.core.app.ShareCompat
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zentazo.imei_toolbox.AdsManager
import data.AdState
import app.imei.generate.ImeiGenerator
import com.zentazo.imei_toolbox.R
import com.zentazo.imei_toolbox.ReportDetail
import app.billing.BillingManager
import com.zentazo.imei_toolbox.database.ImeiBaseHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import lookup.ImeiBlacklistClient
import lookup.OsiptelClient

/**
 * Acts as click listener for the check and clear buttons and as the billing callback target for
 * the BillingManager created in onCreate.
 */
class BlacklistCheckerActivity : AppCompatActivity(), View.OnClickListener, BillingManager.BillingListener {

  private lateinit var adapter: ResultAdapter
  private lateinit var adsManager: AdsManager
  private val checkKey: String = "blacklist_check"
  private lateinit var billingManager: BillingManager
  private lateinit var checkButton: Button
  private lateinit var clearButton: Button
  private lateinit var constraintLayout: ConstraintLayout
  private lateinit var database: SQLiteDatabase
  private lateinit var imeiInput: TextInputEditText
  private lateinit var imeiInputLayout: TextInputLayout
  private lateinit var processNumbers: ImeiGenerator
  private lateinit var progressBar: ProgressBar
  private lateinit var recyclerView: RecyclerView
  private val logTag = "IMEIChecker"
  private lateinit var spinner: Spinner
  /**
   * Set from the input on every check attempt, before validation. CheckTask and showResult read it
   * afterwards, and the !! there relies on a check having started.
   */
  private var imei: String? = null
  /**
   * Spinner position captured only when a valid check starts. Positions 0 to 4 use
   * ImeiBlacklistClient and 5 uses OsiptelClient. Moving the spinner while a check runs does not
   * change that check.
   */
  private var selectedIndex = 0
  /**
   * Clears the field error as soon as the text changes, so an error from the last attempt
   * disappears once the user edits. It is attached in onResume and detached in onPause.
   */
  private val textWatcher: TextWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      imeiInputLayout.error = null
    }
  }

  /**
   * Inserts one row into the imei table. The uuid is new on each call, so checking the same IMEI
   * twice stores two rows. The reported flag is stored as 1 or 0.
   */
  private fun saveReport(detail: ReportDetail) {
    // A writable database is opened and closed on every save.
    database = ImeiBaseHelper(this).writableDatabase
    val contentValues = ContentValues()
    contentValues.put("uuid", UUID.randomUUID().toString())
    contentValues.put("imeicol", detail.imei)
    contentValues.put("abbrv", detail.title)
    contentValues.put("desc", detail.description)
    contentValues.put("url", detail.url)
    contentValues.put("time", detail.time)
    contentValues.put("date", detail.date)
    contentValues.put("reported", if (detail.reported) 1 else 0)
    contentValues.put("status", detail.status)
    database.insert("imei", null, contentValues)
    database.close()
  }

  /**
   * Validation runs in a fixed order: the length must be exactly 15, the text must parse as a
   * Long, and the last digit must match. Only after all three pass does it read the spinner and,
   * when online, start a CheckTask. isNetworkAvailable shows its own snackbar when offline.
   */
  fun checkImei() {
    imei = imeiInput.text!!.toString()
    val imeiValue = imei!!
    if (imeiValue.length == 15) {
      try {
        // A 15-character input with a non-digit throws here. The exception is recorded to
        // Crashlytics and the method returns without setting a field error.
        imei!!.toLong()
      } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        return
      }

      selectedIndex = spinner.selectedItemPosition
      // The check digit is derived from the first 14 digits. The input passes only if completeImei
      // returns exactly the 15 characters that were entered.
      val checkedImei = processNumbers.completeImei(imei!!.substring(0, 14))
      // For input 490154203237518, completeImei receives 49015420323751. If it returns
      // 490154203237518 the check goes ahead; if it returns any other last digit, the field shows
      // checkdigit_not_correct and the phone vibrates.
      if (imei == checkedImei) {
        if (isNetworkAvailable()) CheckTask().execute()
      } else {
        imeiInputLayout.error = getString(R.string.checkdigit_not_correct)
        vibrate()
      }
    } else {
      showLengthError()
    }
  }

  fun clearInput() {
    imeiInput.setText("")
  }

  /**
   * Click ids from the two buttons wired in onCreate: check_imei runs checkImei, clear empties the
   * field, and any other id is ignored.
   */
  override fun onClick(view: View) {
    view.id.let {
      when {
        it != R.id.check_imei -> {
          if (it == R.id.clear) {
            clearInput()
          }
        }
        else -> {
          checkImei()
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_blacklist_checker)
    constraintLayout = findViewById(R.id.constraint_layout)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    spinner = findViewById(R.id.spinner)
    // The label order fixes the meaning of selectedIndex in showResult and CheckTask: 0 gsma, 1
    // enacom, 2 anatel, 3 arcotel, 4 ift, 5 osiptel.
    spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrayOf(getString(R.string.gsma), getString(R.string.enacom), getString(R.string.anatel), getString(R.string.arcotel), getString(R.string.ift), getString(R.string.osiptel)))
    processNumbers = ImeiGenerator()
    adapter = ResultAdapter()
    recyclerView = findViewById(R.id.imei_check_rv)
    progressBar = findViewById(R.id.progressBar)
    imeiInput = findViewById(R.id.imei_edit_txt)
    imeiInputLayout = findViewById(R.id.input_layout)
    clearButton = findViewById(R.id.clear)
    checkButton = findViewById(R.id.check_imei)
    recyclerView.layoutManager = LinearLayoutManager(this)
    recyclerView.adapter = adapter
    clearButton.setOnClickListener(this)
    checkButton.setOnClickListener(this)
    adsManager = AdsManager(this)
    // The billing manager created here is released in onDestroy.
    billingManager = BillingManager(this, this)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.check_imei_menu, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onDestroy() {
    super.onDestroy()
    billingManager.release()
  }

  /**
   * The history action opens IMEIHistoryActivity. Other items, including the up arrow enabled in
   * onCreate, go to the superclass.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_history) {
      startActivity(Intent(this, IMEIHistoryActivity::class.java))
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPause() {
    super.onPause()
    imeiInput.removeTextChangedListener(textWatcher)
  }

  /**
   * Restore and verify both pass only the purchase count to handlePurchaseCount, so an empty list
   * closes this screen.
   */
  override fun onPurchaseRestored(purchases: List<Purchase>) {
    handlePurchaseCount(purchases.size)
  }

  override fun onPurchaseVerified(purchases: List<Purchase>) {
    handlePurchaseCount(purchases.size)
  }

  override fun onResume() {
    super.onResume()
    imeiInput.addTextChangedListener(textWatcher)
  }

  /**
   * Starts a plain-text send intent built by ShareCompat, with the check_imei string as its
   * subject.
   */
  private fun shareText(text: String) {
    startActivity(
      ShareCompat.IntentBuilder.from(this)
        .setSubject(getString(R.string.check_imei))
        .setText(text)
        .intent.setType("text/plain")
    )
  }

  /**
   * A null result, which doInBackground returns on any exception, only shows the connection error
   * snackbar and adds nothing. Any other result fills a ReportDetail, adds it to the top of the
   * list, saves it to the database and vibrates.
   */
  private fun showResult(result: String?) {
    when {
      result == null -> {
        showSnackbar(getString(R.string.connection_error))
      }
      else -> {
        var title = ""
        var desc = ""
        var url = ""
        var status = ""
        var reported = false
        val date = Date()
        val detail = ReportDetail()
        detail.imei = imei!!

        // Both formats use the default locale. The date pattern gives weekday name, month name,
        // two-digit day and four-digit year, and the time pattern gives 12-hour time with an AM/PM
        // marker.
        val dateOfCheck = SimpleDateFormat("EEEE MMMM dd, yyyy").format(date).toString()
        detail.date = dateOfCheck

        val timeOfCheck = SimpleDateFormat("h:mm a").format(date).toString()
        detail.time = timeOfCheck
        when {
          // For positions 0 to 4 a single phrase decides the status: a response containing Si se
          // encuentra counts as reported. The second when then picks the title, description and
          // url for the selected registry.
          selectedIndex != 5 -> {
            when {
              result.contains("Si se encuentra") -> {
                status = getString(R.string.it_is_reported)
                reported = true
              }
              else -> {
                status = getString(R.string.not_reported)
              }
            }
            when {
              selectedIndex == 0 -> {
                title = getString(R.string.gsma)
                desc = getString(R.string.gsma_desc)
                url = getString(R.string.gsma_url)
              }
              selectedIndex == 1 -> {
                title = getString(R.string.enacom)
                desc = getString(R.string.enacom_desc)
                url = getString(R.string.enacom_url)
              }
              selectedIndex == 2 -> {
                title = getString(R.string.anatel)
                desc = getString(R.string.anatel_desc)
                url = getString(R.string.anatel_url)
              }
              selectedIndex == 3 -> {
                title = getString(R.string.arcotel)
                desc = getString(R.string.arcotel_desc)
                url = getString(R.string.arcotel_url)
              }
              selectedIndex == 4 -> {
                title = getString(R.string.ift)
                desc = getString(R.string.ift_desc)
                url = getString(R.string.ift_url)
              }
            }
          }
          else -> {
            // For position 5 the status starts as not reported. It becomes reported when the
            // response contains any of ROBADO, BLOQUEADO, PERDIDO or RECUPERADO. Every check runs,
            // and several matches give the same status.
            status = getString(R.string.not_reported)
            title = getString(R.string.osiptel)
            desc = getString(R.string.osiptel_desc)
            url = getString(R.string.osiptel_url)
            when {
              result.contains("ROBADO") -> {
                status = getString(R.string.it_is_reported)
              }
            }
            when {
              result.contains("BLOQUEADO") -> {
                status = getString(R.string.it_is_reported)
              }
            }
            when {
              result.contains("PERDIDO") -> {
                status = getString(R.string.it_is_reported)
              }
            }
            when {
              result.contains("RECUPERADO") -> {
                status = getString(R.string.it_is_reported)
              }
            }
            // The reported flag is derived from the final status string. For example, a response
            // containing only PERDIDO gives status it_is_reported and reported true.
            reported = status == getString(R.string.it_is_reported)
          }
        }
        detail.title = title
        detail.description = desc
        detail.url = url
        detail.reported = reported
        detail.status = status
        // addDetail inserts at index 0, so scrolling to position 0 brings the newest result into
        // view.
        adapter.addDetail(detail)
        recyclerView.smoothScrollToPosition(0)
        progressBar.visibility = View.GONE
        saveReport(detail)
        vibrate()
      }
    }
  }

  private fun handlePurchaseCount(purchaseCount: Int) {
    when {
      // Any purchase count above zero sets the premium flag, which removes ads. A count of zero
      // finishes this activity.
      purchaseCount > 0 -> {
        (AdState.instance ?: AdState().also { AdState.instance = it }).isSubscriptionActive = true
        showSnackbar("Thank You For Purchase. Ads have been eliminated!")
      }
      else -> {
        finish()
      }
    }
  }

  /**
   * The snackbar is anchored to the root constraint layout, and its OK action only dismisses it.
   */
  private fun showSnackbar(message: String) {
    val snackbar = Snackbar.make(constraintLayout, message, Snackbar.LENGTH_LONG)
    snackbar.setAction(android.R.string.ok, SnackbarDismissListener(snackbar))
    snackbar.setActionTextColor(Color.YELLOW)
    snackbar.show()
  }

  /**
   * Returns false and shows the connection error snackbar when there is no active network or the
   * active one is not connected.
   */
  private fun isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    val isConnected = networkInfo != null && networkInfo.isConnected
    if (!isConnected) {
      showSnackbar(getString(R.string.connection_error))
    }
    return isConnected
  }

  /**
   * Vibrates for 100 ms. On API 26 and up the amplitude is 10 on the 1 to 255 scale; older
   * versions use the default strength.
   */
  private fun vibrate() {
    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
        vibrator.vibrate(VibrationEffect.createOneShot(100, 10))
      }
      else -> {
        vibrator.vibrate(100)
      }
    }
  }

  /**
   * Used for any length other than 15, including empty input. It shakes the field, sets the
   * input_15_digits error and vibrates.
   */
  private fun showLengthError() {
    imeiInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
    imeiInputLayout.error = getString(R.string.input_15_digits)
    vibrate()
  }

  /**
   * Keeps a reference to the snackbar it dismisses, because the action listener receives only the
   * clicked view.
   */
  private class SnackbarDismissListener(val snackbar: Snackbar) : View.OnClickListener {
    override fun onClick(view: View?) {
      snackbar.dismiss()
    }
  }

  /**
   * Shows one ReportDetail in imei_report_layout. Share and delete clicks pass the holder's
   * adapter position at click time, so they act on the row's current index after earlier inserts
   * or removals.
   */
  private class ResultHolder(itemView: View, listener: ResultActionListener) : RecyclerView.ViewHolder(itemView) {

    private val dateText: TextView = itemView.findViewById(R.id.date_of_check)
    private val descriptionText: TextView = itemView.findViewById(R.id.description)
    private val imeiText: TextView = itemView.findViewById(R.id.imei_txt_view)
    private val statusText: TextView = itemView.findViewById(R.id.status)
    private val titleText: TextView = itemView.findViewById(R.id.title)
    private val timeText: TextView = itemView.findViewById(R.id.time_of_check)
    private val urlText: TextView = itemView.findViewById(R.id.urlLink)
    /**
     * Left public so the adapter can set the registry logo, which bind does not touch.
     */
    val imageView: ImageView = itemView.findViewById(R.id.imageView)
    private val shareButton: ImageButton = itemView.findViewById(R.id.share_result)
    private val deleteButton: ImageButton = itemView.findViewById(R.id.delete_result)

    interface ResultActionListener {
      fun onShare(position: Int)

      fun onDelete(position: Int)
    }

    init {
      shareButton.setOnClickListener { listener.onShare(adapterPosition) }
      deleteButton.setOnClickListener { listener.onDelete(adapterPosition) }
    }

    fun bind(detail: ReportDetail) {
      Log.d(TAG, "Detail = $detail")
      imeiText.text = detail.imei
      descriptionText.text = detail.description
      dateText.text = detail.date
      titleText.text = detail.title
      timeText.text = detail.time
      statusText.text = detail.status
      // statusColor comes from the detail itself; this holder only applies it.
      statusText.setTextColor(detail.statusColor)
      urlText.text = detail.url
    }

    companion object {

      private var TAG = "IMEICheckHolder"
    }
  }

  /**
   * Runs one lookup. onPreExecute shows the progress bar and disables the check button, so no
   * second check can start while imei and selectedIndex are in use. handleResult re-enables the
   * button after the result is shown.
   */
  private inner class CheckTask : AsyncTask<Void, Void, String>() {
    override fun onPreExecute() {
      super.onPreExecute()
      progressBar.visibility = View.VISIBLE
      checkButton.isEnabled = false
    }

    override fun onPostExecute(result: String?) {
      handleResult(result)
    }

    /**
     * Position 5 goes to OsiptelClient and every other position to ImeiBlacklistClient. Any
     * exception becomes null, which showResult reports as a connection error.
     */
    override fun doInBackground(vararg params: Void?): String? = try {
      if (selectedIndex != 5) ImeiBlacklistClient().check(imei) else OsiptelClient().check(imei)
    } catch (e: Exception) {
      null
    }

    private fun handleResult(result: String?) {
      progressBar.visibility = View.GONE
      showResult(result)
      checkButton.isEnabled = true
    }
  }

  /**
   * Keeps results in memory only, newest first. They are gone once the activity is destroyed,
   * while the copies from saveReport stay in the database.
   */
  private inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ResultHolder.ResultActionListener {

    /**
     * Removes the row from the list only. The row written by saveReport stays in the database.
     */
    override fun onDelete(position: Int) {
      results.removeAt(position)
      notifyItemRemoved(position)
    }

    /**
     * Builds a multi-line text from the title, url, status, date and time, framed by the
     * check_imei and app_link strings.
     */
    override fun onShare(position: Int) {
      val detail = results[position]
      val text = getString(R.string.check_imei) + "\n\n" + detail.title + " - " + detail.url + "\n" + detail.status + "\nDate of Check : " + detail.date + "\n" + detail.time + "\n\n" + getString(R.string.app_link)
      shareText(text)
    }

    private val results: MutableList<ReportDetail> = ArrayList()

    /**
     * The logo is chosen by comparing the title with the six registry strings, the same strings
     * showResult assigns as titles.
     */
    private fun bindHolder(holder: ResultHolder, position: Int) {
      val detail = results[position]
      holder.bind(detail)
      val compareValue = detail.title
      when {
        compareValue == getString(R.string.enacom) -> {
          holder.imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.enacom, null))
        }
        compareValue == getString(R.string.anatel) -> {
          holder.imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.anatel, null))
        }
        compareValue == getString(R.string.gsma) -> {
          holder.imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.gsma, null))
        }
        compareValue == getString(R.string.arcotel) -> {
          holder.imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.arcotel, null))
        }
        compareValue == getString(R.string.ift) -> {
          holder.imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ift, null))
        }
        compareValue == getString(R.string.osiptel) -> {
          holder.imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.osiptel, null))
        }
      }
    }

    private fun createHolder(parent: ViewGroup, viewType: Int): ResultHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.imei_report_layout, parent, false)
      return ResultHolder(view, this)
    }

    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      bindHolder(holder as ResultHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(parent, viewType)

    /**
     * Inserting at index 0 keeps the list newest first, and notifyItemInserted(0) animates only
     * the new row.
     */
    fun addDetail(detail: ReportDetail) {
      results.add(0, detail)
      notifyItemInserted(0)
    }
  }
}
