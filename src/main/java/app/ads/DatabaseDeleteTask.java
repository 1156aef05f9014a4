/*
 * Deletes one IMEI entry through the checker activity's database DAO. The database field is read
 * when the task runs, not when the task is built, and an unset one throws before anything is
 * deleted.
 */
package app.ads;

import com.zentazo.imei_toolbox.Activities.IMEICheckerActivity;
import com.zentazo.imei_toolbox.Database.AppDatabase;

import kotlin.jvm.internal.Intrinsics;
import app.imei.ImeiEntry;

public final class DatabaseDeleteTask implements Runnable {
    public final IMEICheckerActivity activity;
    public final ImeiEntry detail;


    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(detail, "$detail");
        AppDatabase database = activity.appDatabase;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appDatabase");
        }
        database.imeiDao().delete(detail);
    }

    public DatabaseDeleteTask(IMEICheckerActivity activity, ImeiEntry detail) {
        this.activity = activity;
        this.detail = detail;
    }

}
