/*
 * Bundles three unrelated callbacks behind one target: purging an uploader's store inside a
 * synchronization guard, moving the splash screen on after a consent error, and copying a finished
 * Task into a TaskCompletionSource. Each method casts target to its own type.
 */
package app.ads;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.zentazo.imei_toolbox.Activities.SplashActivity;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import consent.ConsentError;
import consent.ErrorListener;
import scheduling.Uploader;

import java.util.Objects;

/**
 * target's type depends on the role in use: Uploader for execute, SplashActivity for onError,
 * TaskCompletionSource for then.
 */
public final class SplashErrorCallback implements ErrorListener, SynchronizationGuard.CriticalSection, Continuation {
    public final Object target;

    public SplashErrorCallback(Object target){
        this.target = target;
    }
    @Override
    public final Object execute() {
        Uploader uploader = (Uploader) target;
        uploader.store.purge();

        return null;
    }

    /**
     * The error code is only logged; the app is entered anyway.
     */
    public final void onError(ConsentError error) {
        SplashActivity activity = (SplashActivity) target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Log.d(activity.logTag, "Error Code: " + error.errorCode);
        activity.continueToApp();
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource completion = (TaskCompletionSource) target;

        if (task.isSuccessful()) {
            completion.setResult(task.getResult());
            return null;
        }

        Exception exception = task.getException();

        // A failed task is expected to carry an exception; a null one throws NullPointerException
        // here and leaves completion unset.
        Objects.requireNonNull(exception);
        completion.setException(exception);

        return null;
    }
}
