/*
 * Answers the consent info request that DemoActivity starts. A PERSONALIZED status loads ads with
 * personalization on, and NON_PERSONALIZED loads them with it off. Any other status builds a
 * consent form from the demo privacy policy URL and hands it to the activity. A failed update is
 * only logged.
 */
package app.ads.consent.demo.listener;

import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;
import com.zentazo.imei_toolbox.Activities.Stuff.DemoActivity;
import com.zentazo.imei_toolbox.R;

import java.net.MalformedURLException;
import java.net.URL;

/** DemoActivity's consent answer: load ads as consented, or build the form when consent is unknown. */
public final class DemoConsentListener implements ConsentInfoUpdateListener {

	private final DemoActivity activity;

	public DemoConsentListener(DemoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		if (consentStatus == ConsentStatus.PERSONALIZED) {
			DemoActivity.loadAds(activity, true);
		} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
			DemoActivity.loadAds(activity, false);
		} else {
			// A malformed URL string only logs the error, so no form is set and no ads are loaded
			// from this call.
			try {
				URL privacyUrl = new URL(activity.getString(R.string.demo_privacy_policy_url));
				activity.setConsentForm(new ConsentForm.Builder(activity, privacyUrl).build());
			} catch (MalformedURLException e) {
				Log.e("DemoConsentListener", "Bad privacy policy URL", e);
			}
		}
	}

	@Override
	public void onFailedToUpdateConsentInfo(String reason) {
		Log.e("DemoConsentListener", "Consent info update failed: " + reason);
	}
}
