/*
 * Click handler for Tab4Fragment that asks the fragment's callback, when one is set, to request an
 * app rating; unlike its siblings it logs nothing.
 */
package app.billing2;

import android.view.View;

public final class SubscribeDismissClickListener implements View.OnClickListener {

	public final Tab4Fragment fragment;

	public SubscribeDismissClickListener(Tab4Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		Tab4Fragment f = this.fragment;

		if (f.callback != null) {
			f.callback.onRequestRateApp();
		}
	}

}
