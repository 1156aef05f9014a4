/*
 * Handles the dialog button that clears the history. It queues a database wipe on a shared
 * single-thread executor, then empties the list adapter and shows the empty-state view without
 * waiting for the wipe. The executor in ExecutorHolder.instance is created on the first click and
 * reused after that, so queued tasks run one at a time in submission order.
 */
package app.ads;

import android.content.DialogInterface;
import android.view.View;

import com.zentazo.imei_toolbox.Activities.IMEIHistoryActivity;

import kotlin.jvm.internal.Intrinsics;
import app.imei.task.ExecutorHolder;
import app.imei.ui.ReportAdapter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ClearHistoryListener implements DialogInterface.OnClickListener {
    public final IMEIHistoryActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (ExecutorHolder.instance == null) {
            ExecutorService service = Executors.newSingleThreadExecutor();
            Intrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor()");
            ExecutorHolder.instance = new ExecutorHolder(service);
        }
        ExecutorHolder holder = ExecutorHolder.instance;
        Intrinsics.checkNotNull(holder);
        holder.executor.execute(new ClearDatabaseTask(activity));
        ReportAdapter adapter = activity.resultAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultAdapter");
        }
        // The adapter gets a fresh empty list rather than having its old one cleared, and is then
        // redrawn. The screen empties at once, even while the wipe may still be waiting in the
        // queue.
        adapter.reports = new ArrayList<>();
        adapter.notifyDataSetChanged();
        View view = activity.textViewEmpty;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewEmpty");
        }
        view.setVisibility(View.VISIBLE);
    }

    public ClearHistoryListener(IMEIHistoryActivity activity) {
        this.activity = activity;
    }

}
