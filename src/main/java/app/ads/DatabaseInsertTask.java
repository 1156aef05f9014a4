package app.ads;

import com.zentazo.imei_toolbox.Activities.IMEICheckerActivity;
import com.zentazo.imei_toolbox.Database.AppDatabase;

import kotlin.jvm.internal.Intrinsics;
import app.imei.ImeiEntry;

/**
 * Inserts one entry through the activity's database and keeps the row id Room gave it, so a later
 * delete of the entry finds its row. appDatabase is read when the task runs, not
 * at construction, so it only has to be set by then.
 */
public final class DatabaseInsertTask implements Runnable {
    public final IMEICheckerActivity activity;
    public final ImeiEntry result;

    public DatabaseInsertTask(IMEICheckerActivity activity, ImeiEntry result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(result, "$result");
        AppDatabase database = activity.appDatabase;
        // An unset database throws here, before any insert.
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appDatabase");
        }
        result.setId((int) database.imeiDao().insert(result));
    }
}
