// Stand-in for the older Google consent SDK (not served): no network; an update answers (on the
// main looper) with the status stored by setConsentStatus in the stand-in's preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String KEY = "consent_status";
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY, status.name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (publisherIds == null || publisherIds.length == 0) {
            main.post(() -> listener.onFailedToUpdateConsentInfo("No publisher ids given."));
            return;
        }
        ConsentStatus status = ConsentStatus.valueOf(prefs.getString(KEY, ConsentStatus.UNKNOWN.name()));
        main.post(() -> listener.onConsentInfoUpdated(status));
    }
}
