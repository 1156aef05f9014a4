/*
 * Passes a consent form dismissal on to the splash activity, which decides what follows in
 * onConsentFormDismissed.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

import com.zentazo.imei_toolbox.Activities.SplashActivity;

import consent.DismissListener;

public final class SplashDismissCallback implements DismissListener {
    public final SplashActivity activity;

    public SplashDismissCallback(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onDismissed() {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onConsentFormDismissed();
    }
}
