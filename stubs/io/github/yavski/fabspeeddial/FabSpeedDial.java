// Stand-in for the FabSpeedDial library (not served): a floating action button that opens its
// menu (layout attribute app:fabMenu) as a popup and passes the picked item to the listener.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zentazo.imei_toolbox.R;

public class FabSpeedDial extends FrameLayout {
    public interface MenuListener {
        boolean onPrepareMenu(Menu menu);

        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }

    private final FloatingActionButton fab;
    private final int menuRes;
    private MenuListener listener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        menuRes = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();
        fab = new FloatingActionButton(context);
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setOnClickListener(v -> openMenu());
        addView(fab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    private void openMenu() {
        PopupMenu popup = new PopupMenu(getContext(), fab);
        if (menuRes != 0) popup.inflate(menuRes);
        if (listener != null) {
            if (!listener.onPrepareMenu(popup.getMenu())) return;
            popup.setOnMenuItemClickListener(listener::onMenuItemSelected);
            popup.setOnDismissListener(p -> listener.onMenuClosed());
        }
        popup.show();
    }
}
