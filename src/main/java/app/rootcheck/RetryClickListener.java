package app.rootcheck;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final RootCheckDialog dialog;

    public RetryClickListener(RootCheckDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // Results keep their space but stay hidden until the re-posted task shows them.
        this.dialog.contentLayout.setVisibility(View.INVISIBLE);
        this.dialog.progressBar.setVisibility(View.VISIBLE);
        if (this.dialog.isAdded())
            this.dialog.handler.postDelayed(this.dialog.rootCheckTask, 1500);
    }
}
