/*
 * Holds views of the IMEI checker screen that were already found elsewhere: the check and clear
 * buttons, the result list, the IMEI input with its layout, the paste button and the progress bar.
 * It neither inflates nor looks anything up, so each field is exactly what the constructor
 * received. getRoot returns the ConstraintLayout passed first.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout activity_imei_checker, written by hand; IMEICheckerActivity finds the views.
 */
public final class ActivityImeiCheckerBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final Button checkImei;
    public final Button clearBtnTab3;
    public final RecyclerView imeiCheckRv;
    public final TextInputEditText imeiEditTxt;
    public final TextInputLayout inputLayout;
    public final ImageButton pasteBtnIMEIChecker;
    public final ProgressBar progressBar;

    /**
     * Arguments are stored without null checks and bound by position, so swapping two arguments of
     * the same type, such as the two buttons, goes unnoticed.
     */
    public ActivityImeiCheckerBinding(ConstraintLayout rootView, Button checkImei, Button clearBtnTab3,
            RecyclerView imeiCheckRv, TextInputEditText imeiEditTxt, TextInputLayout inputLayout,
            ImageButton pasteBtnIMEIChecker, ProgressBar progressBar) {
        this.rootView = rootView;
        this.checkImei = checkImei;
        this.clearBtnTab3 = clearBtnTab3;
        this.imeiCheckRv = imeiCheckRv;
        this.imeiEditTxt = imeiEditTxt;
        this.inputLayout = inputLayout;
        this.pasteBtnIMEIChecker = pasteBtnIMEIChecker;
        this.progressBar = progressBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
