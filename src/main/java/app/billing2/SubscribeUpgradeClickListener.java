/*
 * Click handler for Tab4Fragment: logs the same subscribe_attempt Firebase event as the confirm
 * listener, with sku gold_monthly_new and the fragment's log tag as view_src, then requests the
 * monthly purchase from its callback.
 */
package app.billing2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class SubscribeUpgradeClickListener implements View.OnClickListener {

	public final Tab4Fragment fragment;

	public SubscribeUpgradeClickListener(Tab4Fragment fragment) {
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

		// Logging happens first, so a missing callback still leaves the attempt recorded.
		if (f.callback != null) {
			f.callback.onPurchaseMonthly();
		}
	}

}
