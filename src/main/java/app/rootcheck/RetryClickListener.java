package app.rootcheck;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final RootCheckDialog dialog;

    public RetryClickListener(RootCheckDialog paramRootCheckDialog) {
        this.dialog = paramRootCheckDialog;
    }

    public final void onClick(View paramView) {
        // 4 is View.INVISIBLE: results keep their space but stay hidden until the re-posted task
        // shows them.
        this.dialog.contentLayout.setVisibility(4);
        this.dialog.progressBar.setVisibility(0);
        RootCheckDialog rootCheckDialog1 = this.dialog;
        if (rootCheckDialog1.isAdded())
            rootCheckDialog1.handler.postDelayed(rootCheckDialog1.rootCheckTask, 1500);
    }
}
