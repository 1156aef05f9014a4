/*
 * Holds the root card and the ten child views of one report item, so adapter code can reach them
 * through fields. The class looks nothing up itself. It keeps exactly the references it is given,
 * null included, and getRoot hands back the card.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout imei_report_layout, written by hand; ReportAdapter finds the views.
 */
public final class ReportItemBinding implements ViewBinding {
    private final CardView rootView;
    public final TextView dateOfCheck;
    public final ImageButton deleteResult;
    public final TextView description;
    public final ImageView imageView;
    public final TextView imeiTxtView;
    public final ImageButton shareResult;
    public final TextView status;
    public final TextView timeOfCheck;
    public final TextView title;
    public final TextView urlLink;

    /**
     * After the root card, the arguments follow the field order. Several of them are TextViews, so
     * swapping two compiles without error but wires the wrong views; callers must pass them in
     * exactly this order.
     */
    public ReportItemBinding(CardView rootView, TextView dateOfCheck, ImageButton deleteResult,
            TextView description, ImageView imageView, TextView imeiTxtView, ImageButton shareResult,
            TextView status, TextView timeOfCheck, TextView title, TextView urlLink) {
        this.rootView = rootView;
        this.dateOfCheck = dateOfCheck;
        this.deleteResult = deleteResult;
        this.description = description;
        this.imageView = imageView;
        this.imeiTxtView = imeiTxtView;
        this.shareResult = shareResult;
        this.status = status;
        this.timeOfCheck = timeOfCheck;
        this.title = title;
        this.urlLink = urlLink;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
