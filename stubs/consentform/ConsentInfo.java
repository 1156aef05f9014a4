// Stand-in for the consent SDK's consent information (not served): no consent service. An update
// answers on the main looper: an error without a network, a form load failure when the stored
// consent_status is 1 (not required: no form), else the loaded form.
package consentform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.internal.consent_sdk.zzj;

import consent.ErrorListener;
import consent.FailureListener;
import consent.FormLoadListener;

public final class ConsentInfo {
    public final Storage storage;

    public ConsentInfo(Context context) {
        storage = new Storage(context.getApplicationContext().getSharedPreferences("consent_info_stand_in", Context.MODE_PRIVATE));
    }

    public void requestConsentInfoUpdate(Activity activity, FormLoadListener loaded, FailureListener failed, ErrorListener error) {
        MainThread.HANDLER.post(() -> {
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                error.onError(new zzj("No internet connection.", 2).a());
            } else if (storage.preferences.getInt("consent_status", 0) == 1) {
                failed.onFailure(new zzj("No available form can be built.", 3).a());
            } else {
                loaded.onFormLoaded(new FormController(activity, this));
            }
        });
    }

    public static final class Storage {
        public final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }
}
