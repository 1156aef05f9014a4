/*
 * Handles the root-check dialog's cancel button by removing any pending check task from the
 * dialog's handler before dismissing, so a delayed check cannot run afterwards.
 */
package app.rootcheck;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final RootCheckDialog dialog;

    public CancelClickListener(RootCheckDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        Runnable task = this.dialog.rootCheckTask;
        if (task != null)
            this.dialog.handler.removeCallbacks(task);
        this.dialog.dismiss();
    }
}
