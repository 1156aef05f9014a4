/*
 * Reacts to a loaded consent form on the splash screen: when the stored consent status calls for
 * it, the form is shown in a full-screen dialog, otherwise the app is entered at once. Showing the
 * form registers a lifecycle watcher and a dismiss callback on it, so the splash activity hears
 * back through SplashDismissCallback.
 */
package app.ads;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

import com.zentazo.imei_toolbox.Activities.SplashActivity;
import com.google.android.gms.internal.consent_sdk.zzj;

import consent.FormLoadListener;
import consentform.ConsentInfo;
import consentform.FormController;
import consentform.LifecycleWatcher;

public final class ConsentFormCallback implements FormLoadListener {
    public final SplashActivity activity;

    public ConsentFormCallback(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onFormLoaded(FormController form) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ConsentInfo consentInfo = activity.consentInformation;
        if (consentInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
        }
        // Only a stored consent_status of 2 shows the form; any other value, including the default
        // 0 when the key is absent, goes straight to continueToApp.
        if (consentInfo.storage.preferences.getInt("consent_status", 0) == 2) {
            SplashDismissCallback dismissCallback = new SplashDismissCallback(activity);
            // Checked before the once-only flag, so a call off the main thread throws without
            // marking the form as shown.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Method must be call on main thread.");
            }
            // The form may be shown only once; a second attempt reports an error and dismisses.
            if (!form.shown.compareAndSet(false, true)) {
                new zzj("ConsentForm#show can only be invoked once.", 3).a();
                dismissCallback.onDismissed();
            } else {
                // The watcher, the activity and later the dismiss callback are stored on the form
                // before the dialog appears, so lifecycle and dismiss events can reach them.
                LifecycleWatcher watcher = new LifecycleWatcher(form, activity);
                form.application.registerActivityLifecycleCallbacks(watcher);
                form.lifecycleCallbacks.set(watcher);
                form.activityHolder.activity = activity;
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(form.formView);
                // With setCancelable(false) the back key cannot close the dialog.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                if (window == null) {
                    new zzj("Activity with null windows is passed in.", 3).a();
                    // With no window the dialog is never shown, but the splash still moves on
                    // through the dismiss callback.
                    dismissCallback.onDismissed();
                } else {
                    // The form covers the screen.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    form.dismissListener.set(dismissCallback);
                    dialog.show();
                    form.dialog = dialog;
                    form.formView.sendEvent("UMP_messagePresented", "");
                }
            }
        } else {
            activity.continueToApp();
        }
    }
}
