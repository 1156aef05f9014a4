/*
 * Holds the root card and the seven child views of one detail card, which has two rows: row one
 * with a title, a number and a button, and row two with a title and a number. The class looks
 * nothing up and keeps the references it is given.
 */
package app.imei.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout detail_imei, written by hand; ImeiDetailAdapter finds the views.
 */
public final class DetailBinding implements ViewBinding {
    private final CardView rootView;
    public final LinearLayout rowOne;
    public final Button rowOneBtn;
    public final TextView rowOneNumber;
    public final TextView rowOneTitle;
    public final LinearLayout rowTwo;
    public final TextView rowTwoNumber;
    public final TextView rowTwoTitle;

    /**
     * Several arguments share a type (TextView), so their order must match the parameter list. A
     * swap would still compile and would show text in the wrong view.
     */
    public DetailBinding(CardView rootView, LinearLayout rowOne, Button rowOneBtn, TextView rowOneNumber,
            TextView rowOneTitle, LinearLayout rowTwo, TextView rowTwoNumber, TextView rowTwoTitle) {
        this.rootView = rootView;
        this.rowOne = rowOne;
        this.rowOneBtn = rowOneBtn;
        this.rowOneNumber = rowOneNumber;
        this.rowOneTitle = rowOneTitle;
        this.rowTwo = rowTwo;
        this.rowTwoNumber = rowTwoNumber;
        this.rowTwoTitle = rowTwoTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
