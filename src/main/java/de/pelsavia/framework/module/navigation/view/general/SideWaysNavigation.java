/*
 * A DrawerLayout for the start-side navigation that also swaps the two toolbar menu icons. Opening
 * shows the active icon and hides the inactive one, and closing does the reverse. Its context must
 * be an Activity, because the icons are looked up through that activity.
 */
package de.pelsavia.framework.module.navigation.view.general;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

public class SideWaysNavigation extends DrawerLayout {


    public SideWaysNavigation(Context context) {
        super(context);
    }

    public SideWaysNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideWaysNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void close() {
        UiHelperClass uiHelperClass = new UiHelperClass();
        uiHelperClass.showView(((Activity) getContext()).findViewById(R.id.toolbar_menu_inactive));
        uiHelperClass.hide(((Activity) getContext()).findViewById(R.id.toolbar_menu_active));

        closeDrawer(Gravity.START);
    }

    @Override
    public void open() {
        UiHelperClass uiHelperClass = new UiHelperClass();
        uiHelperClass.showView(((Activity) getContext()).findViewById(R.id.toolbar_menu_active));
        uiHelperClass.hide(((Activity) getContext()).findViewById(R.id.toolbar_menu_inactive));

        // Sets the sideways list background back to full opacity before the drawer slides in.
        getRootView().findViewById(R.id.list_sideways).getBackground().setAlpha(255);
        openDrawer(Gravity.START);
    }

    /**
     * Chooses between close and open from the start drawer's current state, so the icons are
     * swapped either way.
     */
    public void toggle() {
        if (isNavigationShown()) {
            close();
        } else open();
    }

    public boolean isNavigationShown() {
        // Reports only the drawer at the start edge.
        return isDrawerOpen(Gravity.START);
    }
}
