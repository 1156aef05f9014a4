/*
 * Deletes one history entry through the DAO on the calling thread, then posts an empty-state
 * refresh to the UI thread. The count it passes along is the adapter's list size, read after the
 * delete. The delete does not touch that list, so the count is whatever the adapter held at that
 * moment.
 */
package app.ads;

import com.zentazo.imei_toolbox.Activities.IMEIHistoryActivity;
import com.zentazo.imei_toolbox.Database.AppDatabase;

import kotlin.jvm.internal.Intrinsics;
import app.imei.ImeiEntry;
import app.imei.ui.ReportAdapter;

public final class DeleteEntryTask implements Runnable {
    public final IMEIHistoryActivity activity;
    public final ImeiEntry detail;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(detail, "$detail");
        AppDatabase database = activity.database;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("database");
        }
        database.imeiDao().delete(detail);
        ReportAdapter adapter = activity.resultAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultAdapter");
        }
        int size = adapter.reports.size();
        // Views may only be changed on the main thread, hence runOnUiThread. A captured size below
        // 1 shows the empty state.
        activity.runOnUiThread(new UpdateEmptyStateTask(size, activity));
    }

    public DeleteEntryTask(IMEIHistoryActivity activity, ImeiEntry detail) {
        this.activity = activity;
        this.detail = detail;
    }
}
