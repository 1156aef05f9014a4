/*
 * Shows the history empty-state view when the given list size is below 1 and hides it otherwise.
 * The size is fixed when the task is built, so later list changes do not affect it.
 */
package app.ads;

import com.zentazo.imei_toolbox.Activities.IMEIHistoryActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateEmptyStateTask implements Runnable {
    public final int size;
    public final IMEIHistoryActivity activity;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (size < 1) {
            activity.updateEmptyState(true);
        } else {
            activity.updateEmptyState(false);
        }
    }

    public UpdateEmptyStateTask(int size, IMEIHistoryActivity activity) {
        this.size = size;
        this.activity = activity;
    }
}
