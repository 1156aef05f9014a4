/*
 * Treats a consent failure as non-blocking: the error is ignored and the splash activity continues
 * into the app.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

import com.zentazo.imei_toolbox.Activities.SplashActivity;

import consent.ConsentError;
import consent.FailureListener;

public final class SplashFailureCallback implements FailureListener {
    public final SplashActivity activity;

    public SplashFailureCallback(SplashActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onFailure(ConsentError error) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.continueToApp();
    }
}
