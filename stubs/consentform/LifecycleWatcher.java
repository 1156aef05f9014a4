// Stand-in for the consent SDK's lifecycle watcher (not served): closes the shown form, without
// an answer, when its activity is destroyed.
package consentform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    private final FormController form;
    private final Activity activity;

    public LifecycleWatcher(FormController form, Activity activity) {
        this.form = form;
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) form.close();
    }

    @Override
    public void onActivityCreated(Activity a, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle state) {
    }
}
