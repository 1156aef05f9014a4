/*
 * The drawer opens from GravityCompat.START, which is the left edge in left-to-right layouts and
 * the right edge otherwise. The flag is kept under the key check_if_nav_drawer_was_shown in the
 * shared preferences reached through the activity.
 */
package app.ads;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zentazo.imei_toolbox.Activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import app.settings.AppPreferences;

/**
 * Opens the drawer and then records that it has been shown.
 */
public final class OpenDrawerTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        DrawerLayout layout = activity.navDrawer;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navDrawer");
        }
        layout.openDrawer(GravityCompat.START);
        AppPreferences preferences = activity.getPreferences().getPreferences();
        // apply() saves in the background without blocking. The flag is written after openDrawer,
        // so an unset navDrawer throws and leaves the flag unsaved.
        preferences.getSharedPreferences().edit().putBoolean("check_if_nav_drawer_was_shown", true).apply();
    }

    public OpenDrawerTask(MainActivity activity) {
        this.activity = activity;
    }
}
