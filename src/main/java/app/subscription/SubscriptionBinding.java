/*
 * View binding for the subscription tab. inflate inflates fragment_tab4 and casts its root to
 * ScrollView. The constructor then finds the two subscription buttons and the rate button by id.
 * Each field is set once and keeps whatever findViewById returned.
 */
package app.subscription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import com.zentazo.imei_toolbox.R;

/**
 * View binding of the subscription tab's layout fragment_tab4.
 */
public final class SubscriptionBinding implements ViewBinding {
    public final ScrollView scrollView;
    public final Button removeAdsOneMonth;
    public final Button oneYearSubscription;
    public final Button rateApp;

    private SubscriptionBinding(ScrollView root) {
        this.scrollView = root;
        // findViewById returns null when the layout has no such id, so each button field can be
        // null.
        this.removeAdsOneMonth = root.findViewById(R.id.removeAdsOneMonth);
        this.oneYearSubscription = root.findViewById(R.id.one_year_subscription);
        this.rateApp = root.findViewById(R.id.rateApp);
    }

    @Override
    public ScrollView getRoot() {
        return scrollView;
    }

    public static SubscriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true and a parent given, LayoutInflater returns the parent rather
        // than the inflated layout. The cast below then expects the parent to be a ScrollView and
        // throws ClassCastException otherwise.
        View root = inflater.inflate(R.layout.fragment_tab4, parent, attachToParent);
        return new SubscriptionBinding((ScrollView) root);
    }
}
