/*
 * Click handler for Tab1Fragment: notifies its action listener, looks up the selected phone
 * number's IMEI in the shared AppSettings map, and when one is found starts the fragment's loader
 * and places an order with the chosen quantity.
 */
package app.billing2;

import android.os.Bundle;
import android.view.View;

import orders.ImeiOrderHelper;
import app.settings.AppSettings;

public final class ImeiGenerateClickListener implements View.OnClickListener {

	public final Tab1Fragment fragment;

	public ImeiGenerateClickListener(Tab1Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		Tab1Fragment f = this.fragment;

		if (f.actionListener != null) {
			f.actionListener.onActionRequested();
		}

		String phoneNumber = f.mPhoneSpinner.getSelectedItem().toString();
		// lazily create the shared settings instance
		if (AppSettings.instance == null) {
			AppSettings.instance = new AppSettings();
		}
		AppSettings appSettings = AppSettings.instance;
		String imeiNumber = appSettings.imeiMap.get(phoneNumber);
		f.qty2GenIndex = f.getQtySpinner().getSelectedItemPosition();
		String qty2GenStr = f.getQtySpinner().getSelectedItem().toString();

		// An unmapped number ends the click here, after the listener call and the stored quantity
		// index, so no loader or order starts.
		if (imeiNumber != null) {
			Bundle bundle = new Bundle();
			bundle.putString("imei_number", imeiNumber);
			bundle.putString("qty_2_generate", qty2GenStr);
			
			f.startLoader(bundle);

			ImeiOrderHelper.placeOrder(
				f.requireContext(), phoneNumber,
				imeiNumber, qty2GenStr,
				f.sourceName);
		}
	}

}
