/*
 * Handles a snackbar action: it dismisses the snackbar, then opens a local file as text/plain in
 * whatever app handles ACTION_VIEW for it.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zentazo.imei_toolbox.Activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ShareFileClickListener implements View.OnClickListener {
    public final String filepath;
    public final Snackbar snackbar;
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(filepath, "$filepath");
        Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filepath)), "text/plain");
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        snackbar.dismiss();
        // If no app can handle the intent, startActivity throws ActivityNotFoundException, and by
        // then the snackbar has already been dismissed.
        activity.startActivity(intent);
    }

    public ShareFileClickListener(String filepath, Snackbar snackbar, MainActivity activity) {
        this.filepath = filepath;
        this.snackbar = snackbar;
        this.activity = activity;
    }
}
