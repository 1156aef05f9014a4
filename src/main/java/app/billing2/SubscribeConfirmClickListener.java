/*
 * Click handler for Tab4Fragment: logs a subscribe_attempt Firebase event with the
 * gold_monthly_new sku and the fragment's log tag as view_src, then requests the yearly purchase
 * from the fragment's callback.
 */
package app.billing2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class SubscribeConfirmClickListener implements View.OnClickListener {

	public final Tab4Fragment fragment;

	public SubscribeConfirmClickListener(Tab4Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		Tab4Fragment f = this.fragment;
		Context context = f.requireContext().getApplicationContext();

		String fragmentSourceName = f.logTag;
		Bundle bundle = new Bundle();
		bundle.putString("sku", "gold_monthly_new");
		bundle.putString("view_src", fragmentSourceName);
		FirebaseAnalytics
			.getInstance(context)
			.logEvent("subscribe_attempt", bundle);

		// The event is logged before this check, so the attempt is recorded even when no callback
		// is set.
		if (f.callback != null) {
			f.callback.onPurchaseYearly();
		}
	}

}
