package app.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zentazo.imei_toolbox.Activities.MainActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * Opens the file at filepath in an external viewer and acts on the snackbar first.
 */
public final class ShareFileClickListener implements View.OnClickListener {
    public final String filepath;
    public final Snackbar snackbar;
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        String filepath = this.filepath;
        BaseTransientBottomBar snackbar = this.snackbar;
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(filepath, "$filepath");
        Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(filepath)), "text/plain");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
        intent.addFlags(268435456);
        snackbar.dismiss();
        activity.startActivity(intent);
    }

    public ShareFileClickListener(String filepath, Snackbar snackbar, MainActivity activity) {
        this.filepath = filepath;
        this.snackbar = snackbar;
        this.activity = activity;
    }
}
