// Stand-in for the consent SDK's internal error report (not served): a() logs the error and
// returns it as a ConsentError.
package com.google.android.gms.internal.consent_sdk;

import android.util.Log;

import consent.ConsentError;

public final class zzj {
    private final String message;
    private final int code;

    public zzj(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public ConsentError a() {
        Log.w("UserMessagingPlatform", message + " (" + code + ")");
        return new ConsentError(code, message);
    }
}
