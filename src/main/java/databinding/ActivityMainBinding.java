/*
 * Inflates activity_main with no parent, then finds the main screen's toolbar, tabs, pager, banner
 * ad, speed-dial button and navigation drawer under the root DrawerLayout. The drawer itself is
 * both the root and the drawerLayout field. Callers use inflate, then set getRoot as the content
 * view.
 */
package databinding;

import android.view.LayoutInflater;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zentazo.imei_toolbox.R;

import io.github.yavski.fabspeeddial.FabSpeedDial;

/**
 * View binding of the main screen's layout activity_main.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final DrawerLayout drawerLayout;
    public final ConstraintLayout constraintLayout;
    public final Toolbar toolBar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final AdView adViewMain;
    public final FabSpeedDial myFab;
    public final NavigationView navView;

    /**
     * Each lookup by id gives null if the layout lacks that id.
     */
    private ActivityMainBinding(DrawerLayout root) {
        drawerLayout = root;
        constraintLayout = root.findViewById(R.id.constraint_layout);
        toolBar = root.findViewById(R.id.tool_bar);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        adViewMain = root.findViewById(R.id.ad_view_main);
        myFab = root.findViewById(R.id.my_fab);
        navView = root.findViewById(R.id.nav_view);
    }

    @Override
    public DrawerLayout getRoot() {
        return drawerLayout;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the XML are not applied; the cast
        // requires the layout's root element to be a DrawerLayout.
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
