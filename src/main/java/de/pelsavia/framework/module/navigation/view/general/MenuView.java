/*
 * Abstract base for the navigation views that turns the menus from the presenter into widgets
 * under one root view: a bottom navigation bar, an overflow list and a sideways drawer list.
 * injectMenuValues runs first. It stores the menu list, picks the bottom menu that matches the
 * page type, and wires the list adapters and click handlers. open, close, toogle and isShown then
 * show or hide each menu type by looking its view up again in the root by id. resizeDrawer and
 * close move the drawer's bottom edge to follow the bar. Work on the bottom bar waits for layout
 * callbacks so that real widths are known.
 */
package de.pelsavia.framework.module.navigation.view.general;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.navigation.menu.FcmsMenu;
import de.pelsavia.framework.module.navigation.menu.MenuAdapter;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.TaggedCounterListEntry;
import de.pelsavia.framework.module.push.clever_push.CleverPushService;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MenuView implements IMenuView, DrawerLayout.DrawerListener {
    /**
     * Set through setPresenter; toogle asks the presenter, not this view, whether a menu is shown.
     */
    private IPresenter presenter;
    /**
     * Decides which bottom menu is laid out: detailMenuBottom when true, menuBottom otherwise. It
     * also suppresses the drawer resize in initBottomMenu.
     */
    public boolean isDetailPage = false;
    /**
     * Replaced on each injectMenuValues call; until the first call it is an empty list.
     */
    private List<FcmsMenu> menuList = new ArrayList<>();
    private ViewGroup rootView;
    /**
     * Null until the first overflow injection records the list's top margin from its layout.
     */
    private Integer overflowBaseTopMargin;

    /**
     * Every menu view used later is looked up by id under this root.
     */
    public MenuView(ViewGroup view) {
        this.rootView = view;
    }

    @Override
    public void injectMenuValues(List<FcmsMenu> fcmsMenu, PageType pageType) {
           try {
               // The detail flag is derived only when the root belongs to MainBrowserActivity;
               // other hosts keep its previous value.
               if(rootView.getContext() instanceof MainBrowserActivity) {
                   getLogger().debug("::injectMenuValues -> starting MainBrowserActivity::isDetailPage " + ((MainBrowserActivity) rootView.getContext()).getUrl() + ", " + pageType);

                   isDetailPage = false;
                   if (pageType == PageType.DETAIL) {
                       isDetailPage = true;
                   }
               }
               // Hidden first; initBottomMenu shows it again only when a matching bottom menu has
               // entries to lay out. Layouts without a bottom menu (the reader's) skip this.
               View bottomMenu = rootView.findViewById(R.id.bottomMenu);
               if (bottomMenu != null) {
                   bottomMenu.setVisibility(View.GONE);
               }

               this.menuList = fcmsMenu;
               // Each menu is routed by its type. A bottom menu of the wrong kind for the page is
               // skipped, as is any type not matched below.
               Stream.of(fcmsMenu).forEach(menu -> {
                   MenuType type = menu.getType();
                   MenuAdapter menuAdapter = new MenuAdapter(menu);


                   // Example: on a detail page menuBottom is ignored and detailMenuBottom fills
                   // the bar; on any other page it is the reverse.
                   if ((MenuType.menuBottom == type && isDetailPage == false) || (MenuType.detailMenuBottom == type && isDetailPage == true)) {
                       BottomNavigation bottomNavigation = rootView.findViewById(R.id.bottomMenu);
                       initBottomMenu(bottomNavigation, menu);

                   } else if (MenuType.overflow == type) {
                       ListView overflowListView = rootView.findViewById(R.id.list_overflow);
                       RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overflowListView.getLayoutParams();

                       // getDimension returns pixels as a float, and the cast truncates them.
                       int marginTop = (int) rootView.getContext().getResources().getDimension(R.dimen.overflow_marginTop);
                       // Adds the overflow top margin to the layout's original one, so repeated
                       // injections keep the list in the same place.
                       if (overflowBaseTopMargin == null) {
                           overflowBaseTopMargin = params.topMargin;
                       }
                       // Example: a layout margin of 10 plus a dimension of 48 gives 58 on every
                       // injection, rather than 106 on the second one.
                       params.setMargins(params.leftMargin, overflowBaseTopMargin + marginTop, params.rightMargin, params.bottomMargin);
                       initListViewMenu(overflowListView, menuAdapter);
                   } else if (MenuType.menuSideways == type) {
                       final DrawerLayout drawerLayout = rootView.findViewById(R.id.drawer);
                       // This view receives the drawer events, though its callbacks below are
                       // empty.
                       drawerLayout.setDrawerListener(this);
                       ListView sideWaysListView = rootView.findViewById(R.id.list_sideways);
                       initListViewMenu(sideWaysListView, menuAdapter);
                   }
               });
           } catch(Exception e) {
            Logger.getLogger(this).error(e);
        }
    }

    /**
     * Fills the bar after its next layout. With a null bar or a null menu nothing is built and a
     * panic is logged instead.
     */
    private void initBottomMenu(BottomNavigation bottomNavigationView, FcmsMenu menu) {
        if(bottomNavigationView != null && menu != null) {
            final Map<Integer, BaseListEntry> listEntries = menu.getListEntries();
            final UiHelperClass uiHelperClass = new UiHelperClass();
            // Runs after layout so the widths are the real ones instead of 0.
            uiHelperClass.requestLayoutOnGlobalLayoutEvent(bottomNavigationView, () -> {
                // Clears old entries so re-injecting menus does not duplicate the bottom buttons;
                // done here, as each injection before the next layout adds its entries here.
                bottomNavigationView.removeAllViewsInLayout();

                // Check, ob der detailsite-Untermenu-Eintrag zu einer Seite gehört, für die kein Abo-Topic vorgesehen ist.
                // Wenn ja, wird dieser Eintrag entfernt.
                final List<Map.Entry<Integer, BaseListEntry>> abodetailseiteEntry = Stream.of(listEntries).filter(entry -> entry.getValue().getId().equalsIgnoreCase("abodetailseite")).collect(Collectors.toList());
                // Only the first entry with that id is removed, and only while no detail page
                // subscription topics are set.
                if( abodetailseiteEntry != null && !abodetailseiteEntry.isEmpty() && listEntries.containsValue(abodetailseiteEntry.get(0).getValue()) && CleverPushService.isDetailsPageSubscriptionTopicsEmpty()) {
                    listEntries.remove(abodetailseiteEntry.get(0).getKey());
                }
                
                int count = 0;
                // A detail bottom menu always splits the width into four slots, whatever its entry
                // count; other menus divide it by their entry count.
                if(menu.getType() == MenuType.detailMenuBottom) {
                    count = 4;
                } else {
                    count = listEntries.size();
                }
                // The bar is GONE until it is filled, so it has no width of its own yet; it spans
                // its parent.
                int width = calculateListEntryWidth(count, ((View) bottomNavigationView.getParent()).getWidth());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);

                // With no entries or a parent of zero width, the bar is left hidden.
                if (count > 0 && width > 0) {
                    // The menu keeps its entries sorted by key, so they are laid out in that order;
                    // gaps in the keys are skipped.
                    for (BaseListEntry entry : listEntries.values()) {
                        // Tagged counter entries use their own layout; every other entry uses the
                        // plain bottom bar layout. Both get the computed width and the full bar
                        // height.
                        if(entry instanceof TaggedCounterListEntry) {
                            entry.inflateLayout(getRootView().getContext(), R.layout.tagged_counter_list_entry, false).setLayoutParams(layoutParams);
                        } else {
                            entry.inflateLayout(getRootView().getContext(), R.layout.base_list_entry_mainbrowser_bottom, false).setLayoutParams(layoutParams);
                        }
                        addClickEvent(entry.getRoot(), entry);
                        bottomNavigationView.addView(entry.getRoot());
                        // evalState runs only after the entry's view is inflated and added to the
                        // bar.
                        entry.evalState();
                    }

                    if (bottomNavigationView.getVisibility() != View.VISIBLE) {
                        uiHelperClass.showViewWithoutAnimation(bottomNavigationView);
                    }
                }
            }, 20);
            // On non-detail pages of the main browser, the drawer is anchored above the bar right
            // away. This is not part of the deferred fill above.
            if(isDetailPage == false && rootView.getContext() instanceof MainBrowserActivity) {
                resizeDrawer(0);
            }
        } else {
            getLogger().panic("Fehler bei der Erstellung des Bottom-Menüs: " + bottomNavigationView + ", " + menu);
        }
    }

    @Override
    public void onOrientationChange() {

        // Waits for the next layout of the root, then after 100 ms recomputes each bottom button's
        // width from the bar's new width.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Removed on its first call, so the listener reacts to only one layout per
                // orientation change.
                rootView.removeOnLayoutChangeListener(this);
                rootView.postDelayed(() -> {
                    BottomNavigation bottomNavigationView = rootView.findViewById(R.id.bottomMenu);
                    int childCount = bottomNavigationView.getChildCount();
                    // Unlike initBottomMenu, this divides the bar's own width by its current child
                    // count. A detail menu with fewer than four buttons therefore gets wider
                    // buttons here.
                    int width = calculateListEntryWidth(bottomNavigationView.getChildCount(), bottomNavigationView.getWidth());

                    if (width > 0 && childCount > 0) {
                        for (int i = 0; i < childCount; i++) {
                            View child = bottomNavigationView.getChildAt(i);
                            ViewGroup.LayoutParams params = child.getLayoutParams();
                            // The existing params are changed in place; the requestLayout call
                            // below applies them.
                            params.width = width;
                        }
                    }

                    bottomNavigationView.requestLayout();
                }, 100);

            }

        });

    }

    /**
     * Integer division that leaves the remainder unused, e.g. 1080 over 7 gives 154 and leaves 2
     * pixels. A count of 0 returns 0 instead of dividing.
     */
    private int calculateListEntryWidth(int count, int width) {
        if (count == 0) {
            return 0;
        } else {
            return width / count;
        }
    }

    private void initListViewMenu(ListView listView, MenuAdapter listAdapter) {
        // A missing list is logged and gets no adapter or listeners.
        if (listView == null) {
            getLogger().error("Fehler in initListViewMenu");
            return;
        }
        addClickEvent(listView);
        listView.setAdapter(listAdapter);
    }

    private void addClickEvent(View view, BaseListEntry listEntry) {
        if (view != null && listEntry != null) {
            view.setOnClickListener(view1 -> listEntry.onClick());
        }
    }

    private void addClickEvent(ListView listView) {
        // Both listeners read the row's BaseListEntry from the view tag, so the adapter's rows
        // must carry it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BaseListEntry entry = (BaseListEntry) view.getTag();
            entry.onClick();
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            BaseListEntry entry = (BaseListEntry) view.getTag();
            // Only the version entry reacts to a long click: it opens the app information dialog
            // and closes its own menu. Returning false for other entries leaves the long click
            // unhandled.
            if (entry.isVersionEntry()) {
                AppInformation.dialog(getRootView().getContext());
                close(entry.getType());
                return true;
            } else
                return false;
        });
    }

    @Override
    public void showToastMessage(String message) {
        SystemInterface.showToast(getRootView().getContext(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public boolean isShown(MenuType type) {
        // View.isShown also requires every ancestor to be visible. detailMenuBottom and any other
        // type report false.
        if (MenuType.menuSideways == type) {
            SideWaysNavigation navigation = getRootView().findViewById(R.id.drawer);
            return navigation.isNavigationShown();
        } else if (MenuType.overflow == type) {
            return rootView.findViewById(R.id.list_overflow).isShown();
        } else if (MenuType.menuBottom == type) {
            return rootView.findViewById(R.id.bottomMenu).isShown();
        } else {
            return false;
        }
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public IPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void close(MenuType type) {
        // Types other than these three are ignored.
        if (MenuType.overflow == type) {
            ListView overflowList = getRootView().findViewById(R.id.list_overflow);
            UiHelperClass uiHelper = new UiHelperClass();
            uiHelper.hideWithoutAnimation(overflowList);
        } else if (MenuType.menuSideways == type) {
            SideWaysNavigation navigation = getRootView().findViewById(R.id.drawer);
            navigation.close();
        } else if (MenuType.menuBottom == type) {
            View bottomView = getRootView().findViewById(R.id.bottomMenu);
            if (bottomView != null && bottomView.isShown()) {
                UiHelperClass uiHelperClass = new UiHelperClass();
                uiHelperClass.hide(getRootView().findViewById(R.id.bottomMenu));

                // After the bar is hidden, the drawer is queued to be anchored to the parent
                // bottom so it takes the freed space.
                Poster.post(() -> {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.BELOW, R.id.toolbar);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    uiHelperClass.setLayoutParams(getRootView().findViewById(R.id.drawer), params);
                });
            }
        }
    }

    @Override
    public void open(MenuType type) {
        if (MenuType.overflow == type) {
            ListView overflowList = getRootView().findViewById(R.id.list_overflow);
            UiHelperClass uiHelper = new UiHelperClass();
            uiHelper.showViewWithoutAnimation(overflowList);

            // The adapter set in injectMenuValues gives access to the menu's entries.
            final MenuAdapter menuAdapter = (MenuAdapter) overflowList.getAdapter();
            try {
                Handler h = new Handler();
                // After 100 ms, evalState is rerun on every overflow entry; errors inside that
                // delayed run are logged separately from errors while posting it.
                h.postDelayed(() -> {
                    try {
                        Stream.of(menuAdapter.getMenu().getListEntries()).forEach(entry -> {
                            evalEntryState(entry.getValue());
                        });
                    } catch(Exception ex) {
                        getLogger().error(ex);
                    }
                }, 100);
            } catch(Exception ex) {
                getLogger().error(ex);
            }
        } else if (MenuType.menuSideways == type) {
            SideWaysNavigation sideWaysNavigation = getRootView().findViewById(R.id.drawer);
            sideWaysNavigation.open();
        } else if (MenuType.menuBottom == type) {
            try {
                // The bar is shown only when getMenuByType yields a menu with at least one entry
                // and the bar is not already shown.
                if (getMenuByType(type) != null && getMenuByType(type).getListEntries().size() > 0) {
                    Log.d("::MenuBottomOpen", "true");
                    View bottomView = getRootView().findViewById(R.id.bottomMenu);
                    if (bottomView != null && !bottomView.isShown()) {
                        UiHelperClass uiHelperClass = new UiHelperClass();
                        uiHelperClass.showView(getRootView().findViewById(R.id.bottomMenu));

                        // The drawer is anchored above the bar with a 500 ms delay.
                        resizeDrawer(500);
                    }
                }
            } catch (Exception ex) {
                getLogger().error(ex);
            }
        }
    }

    /**
     * Makes the drawer fill the width between the toolbar and the bottom bar after the given
     * delay. close undoes this by aligning the drawer to the parent bottom.
     */
    public void resizeDrawer(int milliSeconds) {
        UiHelperClass uiHelperClass = new UiHelperClass();
        Poster.postDelayed(milliSeconds, () -> {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.toolbar);
            params.addRule(RelativeLayout.ABOVE, R.id.bottomMenu);

            uiHelperClass.setLayoutParams(getRootView().findViewById(R.id.drawer), params);
        });
    }

    @Override
    public void toogle(MenuType type) {
        // A presenter must be set before this is called, since it decides the current state.
        if (getPresenter().isShown(type)) {
            close(type);
        } else open(type);
    }

    public void evalEntryState(Object entry) {
        // Null values and objects that are not a BaseListEntry are ignored.
        if (entry != null && entry instanceof BaseListEntry) {
            ((BaseListEntry) entry).evalState();
        }
    }

    @Override
    public void setDrawerLockMode() {
        DrawerLayout drawerLayout = getRootView().findViewById(R.id.drawer);
        // LOCK_MODE_LOCKED_CLOSED keeps the user from swiping the drawer open; open still opens it
        // through code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * These DrawerListener callbacks do nothing here.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) { }
    @Override
    public void onDrawerOpened(View drawerView) { }
    @Override
    public void onDrawerClosed(View drawerView) { }
    @Override
    public void onDrawerStateChanged(int newState) { }

    public ViewGroup getRootView() { return rootView; }
    public List<FcmsMenu> getMenuList() { return menuList; }
    protected Logger getLogger() { return Logger.getLogger(this); }
}
