/*
 * Drives the highlighting of browser menu entries from drawer events and presenter state. Closing
 * the side drawer sets every sideways entry to INACTIVE. When the drawer settles while not open,
 * setHighlighting marks entries that match the presenter's current URL as ACTIVE, or sets
 * non-settings entries to DISABLE when offline. Each state change is followed by evalState on the
 * entry. hightlight applies the same reset-then-match sequence to the bottom menu, and
 * adjustCustomerType updates a counter entry on the main thread.
 */
package de.pelsavia.framework.module.navigation.view.browser;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.annimon.stream.Stream;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.navigation.menu.FcmsMenu;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.browser.MainBrowserMenuPresenter;
import de.pelsavia.framework.module.navigation.utils.MenuUrlMatcher;
import de.pelsavia.framework.module.navigation.view.general.SideWaysNavigation;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.ListEntryState;
import de.pelsavia.framework.module.navigation.view.listentry.TaggedCounterListEntry;
import de.pelsavia.webapp.ka.news.R;

public class MainBrowserMenuViewImpl
        extends MainBrowserMenuView {

    public MainBrowserMenuViewImpl(ViewGroup rootView) {
        super(rootView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setAllEntriesToState(MenuType.menuSideways, ListEntryState.INACTIVE);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        SideWaysNavigation drawer = getRootView().findViewById(R.id.drawer);
        // Recomputes highlighting only while the drawer is settling and not reported open at the
        // start gravity, so an already open drawer is left as it is.
        if (newState == DrawerLayout.STATE_SETTLING && !drawer.isDrawerOpen(GravityCompat.START)) {
            setHighlighting(getMenuByType(MenuType.menuSideways));
        }
    }

    private void setHighlighting(FcmsMenu menu) {
        try {
            MainBrowserMenuPresenter presenter = (MainBrowserMenuPresenter) getPresenter();
            final MenuUrlMatcher matcher = new MenuUrlMatcher();
            // Entries whose action value is "settings" keep their current state. Online, entries
            // that match the current browser URL become ACTIVE and non-matching ones keep whatever
            // state they had, which is why callers reset states first. Offline, every other entry
            // becomes DISABLE.
            Stream.of(menu.getListEntries()).forEach(e -> {
                BaseListEntry ble = e.getValue();
                if ("settings".equals(ble.getAction().getValue())) {
                    // settings entries keep their state here
                }
                else {
                    if (presenter.isOnline()) {
                        BaseListEntry result = matcher.match(presenter.getCurrentBrowserUrl(), ble);
                        if (result != null) {
                            ble.setState(ListEntryState.ACTIVE);
                        }
                    } else {
                        ble.setState(ListEntryState.DISABLE);
                    }
                }
                ble.evalState();
            });
        } catch (Exception ex) {
            Logger.getLogger(this).error(ex);
        }
    }

    @Override
    public FcmsMenu getMenuByType(MenuType menuType) {
        try {
            // Returns the first menu in getMenuList whose type equals menuType, or null when none
            // matches or the lookup throws.
            return Stream.of(this.getMenuList()).filter(e -> menuType == e.getType()).findFirst().orElse(null);
        } catch (Exception e) {
            Logger.getLogger(this).debug(e);
        }
        return null;
    }

    @Override
    public void hightlight(MenuType menuType) {
        if (MenuType.menuBottom == menuType) {
            // Resetting to INACTIVE first means only entries matching the current URL end up
            // ACTIVE, since setHighlighting never switches an entry back off.
            setAllEntriesToState(menuType, ListEntryState.INACTIVE);
            setHighlighting(this.getMenuByType(menuType));
        } else {
            getLogger().panic("Highlighting für andere Menüs als menuBottom ist noch nicht implementiert");
        }
    }

    private void setAllEntriesToState(MenuType menuType, ListEntryState state) {
        try {
            // If no menu of this type exists, getMenuByType returns null and the resulting
            // exception is logged without any state being changed.
            Stream.of(getMenuByType(menuType).getListEntries()).forEach(entry -> {
                BaseListEntry ble = entry.getValue();
                ble.setState(state);
                ble.evalState();
            });
        } catch (Exception ex) {
            getLogger().error(ex);
        }
    }

    @Override
    public void adjustCustomerType(MenuType menuType, String customerType) {
        if (menuType != null && customerType != null) {
            try {
                // The update is posted to the main looper so the entry's views are touched on the
                // UI thread. customerType is parsed as an integer and shown as the counter of the
                // TaggedCounterListEntry looked up under "themes".
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(() -> {
                    FcmsMenu menu = getMenuByType(menuType);
                    if (menu != null) {
                        TaggedCounterListEntry taggedCounterListEntry = menu.get(TaggedCounterListEntry.class, "themes");
                        taggedCounterListEntry.setCounter(Integer.parseInt(customerType));
                        taggedCounterListEntry.evalState();
                    } else {
                        getLogger().error("adjustCustomerType: menu -> " + menu);
                    }
                });
            } catch (Exception e) {
                getLogger().error(e);
            }
        }
    }
}
