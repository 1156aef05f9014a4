package app.rootcheck;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final RootCheckDialog dialog;

    public CancelClickListener(RootCheckDialog paramRootCheckDialog) {
        this.dialog = paramRootCheckDialog;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        RootCheckDialog rootCheckDialog = this.dialog;
        Runnable task = rootCheckDialog.rootCheckTask;
        // Drops a pending check so it cannot update the views after the dialog closes.
        if (task != null)
            rootCheckDialog.handler.removeCallbacks(task);
        this.dialog.dismiss();
    }
}
