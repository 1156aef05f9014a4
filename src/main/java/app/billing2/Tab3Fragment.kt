package app.billing2

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentazo.imei_toolbox.R
import com.zentazo.imei_toolbox.databinding.FragmentTab3Binding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import app.ads.AdsInitListener
import app.imei.generate.ImeiGenerator
import app.imei.model.ImeiInfo
import app.imei.ui.ImeiDetailAdapter
import app.settings.AppPreferences

/**
 * displays an edit text to enter an IMEI number,
 * buttons for clearing, analyzing i.e. determining its details, and pasting it from the clipboard,
 * and a recyclerview to which we attach the custom adapter to display the details of the entered IMEI number
 */
class Tab3Fragment : Fragment(), View.OnClickListener {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var clear: Button
    private lateinit var analyze: Button
    private lateinit var pasteButton: ImageButton
    private lateinit var mRVAdapter: ImeiDetailAdapter

    private lateinit var editText: TextInputEditText
    private lateinit var inputedIMEI: String

    private var listener: AdsInitListener? = null
    private lateinit var mTextInputLayout: TextInputLayout
    private lateinit var mGenerateIMEI: ImeiGenerator

    /**
     * creates the ImeiGenerator used to analyze the entered IMEI number
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created once per fragment instance, so the same generator is reused if the view is
        // destroyed and recreated.
        mGenerateIMEI = ImeiGenerator()
    }

    /**
     * inflate the layout view in the onCreateView method
     */
    @SuppressLint("CutPasteId")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The binding is not kept in a field; the views below are held directly and stay
        // referenced after onDestroyView until the next onCreateView replaces them.
        val binding: FragmentTab3Binding = FragmentTab3Binding.inflate(layoutInflater, container, false)
        binding.apply {

            editText = editTextTab3
            mTextInputLayout = textInputLayoutTab3
            clear = clearBtnTab3
            analyze = analyzeBtnTab3
            mRecyclerView = recyclerViewTab3
            pasteButton = pasteBtnTab3
        }

        return binding.root
    }

    /**
     * called when the fragment is detached from its activity
     * clears the listener
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    inner class InputTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * clears the input error and removes all items from the adapter's items
         * when the char sequence is changed
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The error is reset only when one is showing, so any edit dismisses the length error
            // set by the analyze button.
            if (mTextInputLayout.error != null) {
                mTextInputLayout.error = null
            }

            var ad = getAdapter()
            // Clears stale details as soon as the input changes. Nothing is cleared or redrawn
            // when the list is already empty.
            if (ad.items.size >= 1) {
                //clear all items from the adapter's items
                ad.items.clear();
                //update the recyclerview
                ad.notifyDataSetChanged()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }

    }

    /**
     * immutable object of inputTextWatcher
     */
    private val textWatcher = InputTextWatcher()

    /**
     *  called after the view is created
     *  set the text watcher and display the last analyzed details and the
     *  edit text from shared preference
     *  assign onClickListener to the clear, analyse and paste button
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        editText.addTextChangedListener(textWatcher)

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(LinearLayoutManager(activity));

        // The adapter must be assigned before any setText, because the watcher added above calls
        // getAdapter(), which would throw while mRVAdapter is unset.
        mRVAdapter = ImeiDetailAdapter(listener!!, requireContext());
        mRecyclerView.setAdapter(getAdapter());
        // The same key is written by the analyze and clear branches. The empty default leaves the
        // field blank on first use.
        val tab3EditTxtKey = getTabPreferences().appPreferences.getString("tab.3.edit.txt.key", "")
        // This setText fires the text watcher, which empties the adapter list if it holds any
        // items, so it runs before the stored details are shown.
        getEditText().setText(tab3EditTxtKey)
        try {
            // Load the ImeiInfo object from shared preferences
            val imeiInfoDoll = getTabPreferences().load()
            mRVAdapter.showImeiDetails(imeiInfoDoll)
        } catch (e: Exception) {
            Log.d("Tab3", "DataIMEI was empty\n${e.message}")
        }

        clear.setOnClickListener(this)
        analyze.setOnClickListener(this)
        pasteButton.setOnClickListener(this)
    }

    /**
     * define getter methods
     */
    fun getEditText(): TextInputEditText {
        return editText
    }

    fun getInputedIMEI(): String {
        return inputedIMEI
    }

    fun getAdapter(): ImeiDetailAdapter {
        return mRVAdapter
    }

    /**
     * creates the shared AppPreferences instance if needed
     * and returns a TabPreferences object of it
     */
    private fun getTabPreferences(): AppPreferences.TabPreferences {
        // The application context is passed so the shared AppPreferences instance does not keep a
        // reference to the activity.
        val applicationContext: Context = requireContext().applicationContext
        // Created on first use only; later calls reuse the existing instance whatever context they
        // come from.
        if (AppPreferences.instance == null) {
            AppPreferences.instance = AppPreferences(applicationContext)
        }
        // A new TabPreferences wrapper is returned on every call, all backed by the same
        // AppPreferences.
        return AppPreferences.instance!!.TabPreferences()
    }

    /**
     * check if the click is on analyse button, clear button or paste button
     * for analyseBtn get the inputed imei and check its length
     * for clearBtn clear edit text, call getTabPreferences method and clear any data stored in shared prefence
     * for pasteBtn paste a numeric clipboard text into the edit text
     *
     * @param view the button clicked
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {

        // Hide the keyboard
        listener!!.dismissKeyboard()

        when (view.id) {

            R.id.clearBtnTab3 -> {

                if (getAdapter().getItemCount() < 0) {
                    listener?.onFailureVibrate()
                } else {

                    // Clear the text from the editText
                    getEditText().setText("")

                    var ad = getAdapter()
                    if (ad.items.size >= 1) {
                        //clear all items from the adapter's items
                        ad.items.clear();
                        //update the recyclerview
                        ad.notifyDataSetChanged()
                    }

                    // Erase the cached data in the preferences
                    getTabPreferences().save(Any())
                    // Resetting the saved text stops onViewCreated from restoring the old input.
                    getTabPreferences().appPreferences.putString("tab.3.edit.txt.key", "")

                    listener?.onShowSnackbar(getString(R.string.cleared), Color.BLACK, Color.WHITE)
                }
                // Logged on every clear click, whichever branch ran.
                FirebaseAnalytics.getInstance(requireContext().applicationContext)
                    .logEvent("clear_edit_text_event", Bundle().apply {
                        putString("view_src", "Tab3")
                    })

            }
            R.id.analyzeBtnTab3 -> {

                // inputedIMEI is lateinit and first set here, so getInputedIMEI() throws if called
                // before the first analyze.
                inputedIMEI = editText.text.toString()

                val lengthOfIMEI = getInputedIMEI().length
                // Anything shorter than 14 characters is rejected. Exactly 14 takes the
                // missing-check-digit path, and 15 or more takes the else branch.
                if (lengthOfIMEI < 14) {
                    val shake: Animation =
                        AnimationUtils.loadAnimation(activity, R.anim.shake)
                    editText.startAnimation(shake)
                    mTextInputLayout.error =
                        getString(R.string.input_imei_number_14_or_15_digits)
                    listener?.onFailureVibrate()
                    return
                }

                try {
                    // Check that inputedIMEI converts to Long data type
                    getInputedIMEI().toLong()
                } catch (e: Exception) {
                    return
                }

                // To get the inputedIMEI of designatedNumber
                val dN = getInputedIMEI().substring(0, 8)

                // To get the inputedIMEI of finalAssemblyLocation
                val fA = getInputedIMEI().substring(0, 2)


                // To get the inputedIMEI of manufacturer
                val manufc = getInputedIMEI().substring(2, 6)

                // To get the inputedIMEI of lifeCycle
                val lc = getInputedIMEI().substring(6, 8)

                // To get the inputedIMEI of serialNoInfo
                val serNoInfo = getInputedIMEI().substring(8, 14)

                //To perform the luhnAlgorithm
                var infoBool: Boolean? = null
                // This message, with a null infoBool, is kept for 14-digit input, where there is
                // no entered digit to compare.
                var msgInfo = getString(R.string.check_digit_missing)
                // Green by default. It changes to red only when a 15-digit input's check digit
                // does not match.
                var colorStr = "#0b6623"

                var enteredCheckDigit: String? = null
                var checkDigit: Int = 0
                var luhnTotalInfo: String? = null
                var infoMessage = getInputedIMEI()
                when (lengthOfIMEI) {
                    14 -> {
                        // Show the complete imei if 14 digits
                        enteredCheckDigit = getString(R.string.missing)
                        val completeImei = mGenerateIMEI.completeImei(getInputedIMEI())

                        var checkDigitInt =
                            (mGenerateIMEI.oddDigitSum(completeImei) +
                                    mGenerateIMEI.evenDigitSum(
                                        completeImei
                                    )) % 10
                        // Maps the sum to the digit that tops it up to a multiple of 10: sum 57
                        // gives 7, then 3. Sum 60 gives 0, which stays 0 rather than becoming 10.
                        if (checkDigitInt != 0) { checkDigitInt = 10 - checkDigitInt }
                        checkDigit = checkDigitInt

                        luhnTotalInfo = "$checkDigit"

                        // Prepare the infoMessage to show the complete imei
                        infoMessage = "${getString(R.string.complete_imei)}: $completeImei"

                    }
                    else -> {
                        // If the user enters 15 digits, it means he entered the full imei
                        // so, we'll extract the check digit for checking with the
                        // calculated one
                        enteredCheckDigit = getInputedIMEI()[14].toString()

                        // Compute the check digit over the entered digits
                        val completeImei = getInputedIMEI()

                        var checkDigitInt =
                            (mGenerateIMEI.oddDigitSum(completeImei) +
                                    mGenerateIMEI.evenDigitSum(
                                        completeImei
                                    )) % 10
                        if (checkDigitInt != 0) { checkDigitInt = 10 - checkDigitInt }
                        checkDigit = checkDigitInt
                        luhnTotalInfo = "$checkDigit"

                        // If the enteredCheckDigit and calculatedCheckSum are
                        // same, it means the entered imei is genuine
                        // else it may be cloned or even changed for other devices,
                        // like removed from BlackList.
                        val calculatedCheckSum = checkDigit.toInt() == enteredCheckDigit.toInt()

                        if (calculatedCheckSum) {

                            msgInfo = getString(R.string.check_digit_correct)
                        } else {
                            // Prepare the correct_imei
                            msgInfo = getString(R.string.checkdigit_not_correct)
                            var correctimeiInfo: String = getInputedIMEI()
                            // The suggested IMEI is the first 14 entered digits plus the computed
                            // digit. Example: "490154203237517" with computed digit 8 gives
                            // "490154203237518".
                            infoMessage =
                                getString(R.string.correct_imei) + ": ${correctimeiInfo.substring(
                                    0,
                                    14
                                )}${checkDigit}"
                            colorStr = "#5e1610"
                        }
                        // Null means not checked (14 digits). True or false is the result for
                        // 15-digit input.
                        infoBool = calculatedCheckSum
                    }
                }

                // Put the values in ImeiInfo data class
                val imeiInfo = ImeiInfo(
                    isCheckDigitValid = infoBool,
                    typeAllocationCode = dN,
                    reportingBodyIdentifier = fA,
                    mobileEquipmentType = manufc,
                    finalAssemblyCode = lc,
                    serialNumber = serNoInfo,
                    checkDigit = enteredCheckDigit,
                    luhnDigit = luhnTotalInfo,
                    imei = infoMessage
                )

                // Save the imei input into SharedPreferences
                getTabPreferences().appPreferences.putString(
                    "tab.3.edit.txt.key",
                    getInputedIMEI()
                )
                getTabPreferences().save(imeiInfo)

                // Show the details in recyclerView
                mRVAdapter.showImeiDetails(imeiInfo)

                listener!!.onShowSnackbar(msgInfo, Color.parseColor(colorStr), 0)

                FirebaseAnalytics.getInstance(requireContext().applicationContext)
                    .logEvent("analyse_imei_event_tab3", Bundle().apply {
                        // Only the first 8 digits are logged, not the full number.
                        putString("imei_no", dN)
                    })
            }
            R.id.pasteBtnTab3 -> {
                //paste_imei_event
                listener?.dismissKeyboard()
                val clipboard =
                    getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = clipboard.primaryClip
                if (clip != null) {
                    if (clip.itemCount > 0) {
                        // Returns when the first clip item carries no text.
                        if (clip.getItemAt(0).text == null) return
                    }
                    val item = clip.getItemAt(0)

                    // Gets the clipboard as text.
                    val pasteData = item.text.toString()
                    // If the text is a numeric value, just paste it.
                    try {
                        // Only text that parses as a Long is pasted. Anything else is ignored with
                        // no message.
                        pasteData.toLong()
                    } catch (_: Exception) {
                        return
                    }
                    getEditText().setText(pasteData)
                    FirebaseAnalytics.getInstance(requireContext().applicationContext)
                        .logEvent(
                            "paste_imei_event", Bundle().apply {
                                putString("content", pasteData)
                                putString("view_src", "Tab3")
                            }
                        )
                }
            }
        }
    }

    /**
     * method is called after activity is attached to fragment
     * assign the type casted context as listener
     * @param context the context in which Tab3Fragment class has to be implemented
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set the listener
        listener = context as AdsInitListener
    }
}
