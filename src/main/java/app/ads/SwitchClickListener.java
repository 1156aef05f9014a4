/*
 * One click handler class serves two uses, chosen by kind. Kind 0 casts target to a Snackbar and
 * dismisses it, and any other value casts it to a Panel and calls handleClick.
 */
package app.ads;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;
import app.ui.Panel;

public final class SwitchClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public SwitchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                BaseTransientBottomBar snackbar = (Snackbar) this.target;
                Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
                snackbar.dismiss();
                return;
            }
            // Every kind other than 0 lands here, so target must be a Panel, or the cast throws
            // ClassCastException at click time.
            default: {
                Panel panel = (Panel) this.target;
                panel.handleClick();
                return;
            }
        }
    }
}
