// Stand-in for the consent SDK's loaded form (not served): the state the app sets to show it.
// formView is a plain View; a tap on it is the user's answer: consent_status becomes 3 (obtained),
// the form closes and the dismiss listener runs.
package consentform;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import consent.DismissListener;

public final class FormController {
    public final AtomicBoolean shown = new AtomicBoolean(false);
    public final Application application;
    public final AtomicReference<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new AtomicReference<>();
    public final ActivityHolder activityHolder = new ActivityHolder();
    public final FormView formView;
    public final AtomicReference<DismissListener> dismissListener = new AtomicReference<>();
    public Dialog dialog;

    FormController(Activity activity, ConsentInfo info) {
        application = activity.getApplication();
        formView = new FormView(activity);
        formView.setOnClickListener(view -> {
            info.storage.preferences.edit().putInt("consent_status", 3).apply();
            close();
            DismissListener listener = dismissListener.getAndSet(null);
            if (listener != null) listener.onDismissed();
        });
    }

    /** Closes the dialog and stops watching the activity. */
    void close() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
        activityHolder.activity = null;
        Application.ActivityLifecycleCallbacks watcher = lifecycleCallbacks.getAndSet(null);
        if (watcher != null) application.unregisterActivityLifecycleCallbacks(watcher);
    }

    public static final class ActivityHolder {
        public Activity activity;
    }

    public static final class FormView extends View {
        FormView(Context context) {
            super(context);
        }

        public void sendEvent(String name, String args) {
            Log.d("UserMessagingPlatform", "form event " + name + " " + args);
        }
    }
}
