/*
 * Sends one imei_generate event to Firebase Analytics with the phone name, the IMEI's first eight
 * characters as tac, the quantity and the screen the request came from.
 */
package orders;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records each IMEI generation request.
 */
public final class ImeiOrderHelper {
    private ImeiOrderHelper() {
    }

    public static void placeOrder(Context context, String phone, String imei, String qty, String source) {
        Bundle params = new Bundle();
        params.putString("phone_name", phone);
        // Keeps characters 0 to 7; an IMEI shorter than eight characters throws
        // StringIndexOutOfBoundsException before anything is logged.
        params.putString("tac", imei.substring(0, 8));
        params.putString("qty", qty);
        params.putString("view_src", source);
        // Uses the application context, so the activity or service passed in is not held by the
        // analytics instance.
        FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent("imei_generate", params);
    }
}
