/*
 * Wipes every table of the history activity's Room database. The database field is read when the
 * task runs, not at construction, and an unset one throws before anything is cleared.
 */
package app.ads;

import com.zentazo.imei_toolbox.Activities.IMEIHistoryActivity;
import com.zentazo.imei_toolbox.Database.AppDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class ClearDatabaseTask implements Runnable {
    public final IMEIHistoryActivity activity;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AppDatabase database = activity.database;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("database");
        }
        database.clearAllTables();
    }

    public ClearDatabaseTask(IMEIHistoryActivity activity) {
        this.activity = activity;
    }
}
