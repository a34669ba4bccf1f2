/*
 * Adapts the navigation view for the e-reader, where only the side drawer and the overflow menu
 * are toggled and menu lookup, highlighting and customer-type updates do nothing. Each time the
 * drawer opens, every entry of the adapter's menu is re-evaluated and switch entries are rewired
 * to the presenter's online state. The switch controls the interactive layer by storing the choice
 * in shared preferences and triggering an action on the presenter.
 */
package de.pelsavia.framework.module.navigation.view.ereader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.annimon.stream.Stream;

import de.pelsavia.framework.module.ereader.ui.InteractiveLayerManager;
import de.pelsavia.framework.module.navigation.menu.FcmsMenu;
import de.pelsavia.framework.module.navigation.menu.MenuAdapter;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.view.general.SideWaysNavigation;
import de.pelsavia.framework.module.navigation.view.listentry.SwitchListEntry;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ui.OfflineUserFeedback;
import de.pelsavia.webapp.ka.news.R;

public class EreaderMenuViewImpl extends EreaderMenuView {
    public EreaderMenuViewImpl(ViewGroup rootView) {
        super(rootView);
        this.setDrawerLockMode();
    }

    @Override
    public void adjustCustomerType(MenuType menuType, String customerType) {
    }

    @Override
    public FcmsMenu getMenuByType(MenuType menuType) {
        return null;
    }

    @Override
    public void hightlight(MenuType menuType) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        try {
            // Expects drawerView to be a ListView backed by a MenuAdapter; any cast or lookup
            // failure is logged.
            Stream.of(((MenuAdapter)((ListView) drawerView).getAdapter()).getMenu().getListEntries()).forEach(e -> {
                evalEntryState(e.getValue());
                initSwitch(e.getValue());
            });
        } catch (Exception ex) {
            getLogger().error(ex);
        }
    }

    /**
     * Null and non-switch entries are ignored. Offline, the switch is disabled and a tap on the
     * row shows offline feedback instead. Online, the row's click handler is cleared and the
     * switch is set from the current interactive-layer state.
     */
    private void initSwitch(Object obj) {
        if (obj != null) {
            if (obj instanceof SwitchListEntry) {
                SwitchListEntry current = (SwitchListEntry) obj;
                SwitchCompat switchCompat = current.getRoot().findViewById(R.id.list_entry_switch);
                final Context context = current.getRoot().getContext();
                // while offline the switch is disabled
                if (!this.getPresenter().isOnline()) {
                    switchCompat.setEnabled(false);
                    // tapping the entry shows the offline feedback
                    current.getRoot().setOnClickListener(view -> OfflineUserFeedback.show(context));
                    return;
                }
                switchCompat.setEnabled(true);
                current.getRoot().setOnClickListener(null);
                // The change listener is removed before setChecked so that restoring the saved
                // state does not write the preference, trigger an action or show a toast.
                switchCompat.setOnCheckedChangeListener(null);
                switchCompat.setChecked(InteractiveLayerManager.isLayerOn(current.getRoot().getContext()));

                switchCompat.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                    // The preference is stored as "true" or "false". The action name becomes
                    // enableInteractiveLayer or disableInteractiveLayer, and a short toast then
                    // reports the new state.
                    SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER, String.valueOf(isChecked));
                    // change states
                    String action = String.format("%sInteractiveLayer", isChecked ? "enable" : "disable");
                    String msg = String.format("Die Lesehilfe wurde %s.", isChecked ? "eingeschaltet" : "ausgeschaltet" );
                    getPresenter().triggerAction(current, action);
                    SystemInterface.showToast(context, msg, Toast.LENGTH_SHORT);
                });
            }
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void toogle(MenuType type) {
        // The superclass handles overflow toggling and sideways toggles the drawer directly; any
        // other menu type is ignored.
        if (MenuType.overflow == type) {
            super.toogle(type);
        } else if (MenuType.menuSideways == type) {
            SideWaysNavigation drawer = getRootView().findViewById(R.id.drawer);
            drawer.toggle();
        }
    }
}
