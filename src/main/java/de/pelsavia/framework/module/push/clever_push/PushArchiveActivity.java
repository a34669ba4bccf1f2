/*
 * Shows a two-tab screen: a paged list of stored push notifications, fed by PushArchiveAdapter,
 * and a read-later web page in a BaseWebView. onCreate builds the bottom menu and its presenter,
 * then reads tab titles, the archive tab index and the read-later URL from the bottom-menu config
 * item with id "lesen". It wires touch and scroll listeners that ask the adapter for more items,
 * and picks the starting tab from the "readlater" intent extra. A tab change swaps which view is
 * visible, updates isReadLaterActive and records a Webtrekk page view. goBack reads the same flag
 * to walk web history before closing.
 */
package de.pelsavia.framework.module.push.clever_push;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.annimon.stream.Stream;
import com.google.android.material.tabs.TabLayout;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.core.config.models.Info;
import de.pelsavia.framework.core.config.models.MenuItem;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.navigation.menu.FcmsMenu;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.external.ExternalActivityMenuPresenterImpl;
import de.pelsavia.framework.module.navigation.view.general.MenuView;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.ListEntryState;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.events.PageViewEvent;
import webtrekk.android.sdk.events.eventParams.PageParameters;

public class PushArchiveActivity extends BaseActivity {

    private PushArchiveAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * True while the read-later tab is showing. It starts from the intent extra, the tab listener
     * changes it, and goBack reads it.
     */
    private boolean isReadLaterActive = false;
    /**
     * Action info of the bottom-menu item with id "lesen". If no such item exists it stays null,
     * no tabs are added, and only the layout's default view visibility applies.
     */
    private Info info = null;
    private TabLayout tabLayout;
    private BaseWebView webView;

    protected ExternalActivityMenuPresenterImpl pres;
    private MenuView menu;
    /**
     * Kept in a field so goBack can detach it before finishing. It stays null when info is null.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_archive);

        createToolbar(this, R.layout.toolbar_settings);
        // Records the archive page view up front. When the extra selects read-later, the tab setup
        // below records that page as well.
        trackPage(true);

        isReadLaterActive = getIntent().getBooleanExtra("readlater", false);

        if (this.menu == null) {
            this.menu = new MenuView((ViewGroup) findViewById(R.id.frame_archive)) {
                @Override
                public void hightlight(MenuType menuType) {
                    Stream.of(getMenuByType(menuType).getListEntries()).forEach(entry -> {
                        BaseListEntry listEntry = entry.getValue();
                        if (!"settings".equals(listEntry.getAction().getValue())) {
                            if (!pres.isOnline()) {
                                listEntry.setState(ListEntryState.DISABLE);
                            } else {
                                if (listEntry.getId().equalsIgnoreCase("lesen")) {
                                    listEntry.setState(ListEntryState.ACTIVE);
                                }
                            }
                        }
                        listEntry.evalState();
                    });
                }

                @Override
                public FcmsMenu getMenuByType(MenuType menuType) {
                    try {
                        // Returns the first menu from getMenuList whose type matches. It returns
                        // null when there is no match, or when the lookup throws; that exception
                        // is only logged at debug level.
                        return Stream.of(getMenuList()).filter(menu -> menuType == menu.getType()).findFirst().orElse(null);
                    } catch (Exception e) {
                        Logger.getLogger(this).debug(e);
                    }
                    return null;
                }

                @Override
                public void adjustCustomerType(MenuType menuType, String type) {

                }
            };
        }

        if (this.pres == null) {
            this.pres = new ExternalActivityMenuPresenterImpl(this.menu);
        }
        // The presenter must be attached before the posted buildDefaultMenus task runs against
        // this menu.
        this.menu.setPresenter(this.pres);


        Poster.post(() -> this.pres.buildDefaultMenus(PageType.READ_LATER));

        // The highlight is scheduled 100 ms later, so it comes after the build request posted just
        // above.
        Poster.postDelayed(100, () -> this.menu.hightlight(MenuType.menuBottom));

        // An empty Optional covers a missing items map. Ids are compared ignoring case, and the
        // first match in the map's value order wins.
        final Optional<MenuItem> menuItem = FcmsConfig.get().navigation.mainBrowserMenuBottom.items != null
                ? FcmsConfig.get().navigation.mainBrowserMenuBottom.items.values().stream()
                .filter(entry -> entry.id.equalsIgnoreCase("lesen"))
                .findFirst() : Optional.<MenuItem>empty();
        menuItem.ifPresent(item -> {
            info = item.action.info;
        });

        recyclerView = findViewById(R.id.archiveRecyclerView);
        adapter = new PushArchiveAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

            // Set during an upward drag while the list is at its end. The next ACTION_UP consumes
            // it and clears it.
            private boolean shouldLoadMoreOnActionUp = false;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Compares the current Y with historical sample 1, so at least two history points
                // are needed. For example, samples 500, 480 and a current 460 give 460 < 480,
                // meaning the finger moves up and pulls past the end.
                boolean movingUp = e.getHistorySize() > 1 && e.getY() < e.getHistoricalY(1);
                if (!rv.canScrollVertically(1) && e.getAction() == MotionEvent.ACTION_MOVE && movingUp) {
                    shouldLoadMoreOnActionUp = true;
                } else if (e.getAction() == MotionEvent.ACTION_UP && shouldLoadMoreOnActionUp) {
                    adapter.loadMore();
                    shouldLoadMoreOnActionUp = false;
                    // Returning true intercepts the release, so the gesture is not also taken as a
                    // tap on a row, which would open a URL and finish the screen.
                    return true;
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Branch order matters. A list too short to scroll cannot scroll up either, so it
                // counts as "top" and never reaches onScrolledToBottom. Loading more then depends
                // on the drag-and-release listener above.
                if (!PushArchiveActivity.this.recyclerView.canScrollVertically(-1)) {
                    onScrolledToTop();
                } else if (!PushArchiveActivity.this.recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (dy < 0) {
                    onScrolledUp();
                } else if (dy > 0) {
                    onScrolledDown();
                }
            }

            public void onScrolledUp() {
            }

            public void onScrolledDown() {
            }

            public void onScrolledToTop() {
            }

            public void onScrolledToBottom() {
                // This can fire on every scroll event at the end; loadMore returns at once when
                // the cursor has no further page.
                adapter.loadMore();
            }
        });

        tabLayout = findViewById(R.id.tabLayout);
        webView = findViewById(R.id.readLaterWebView);
        webView.hideProgressBar();
        if (info != null) {
            tabLayout.addTab(tabLayout.newTab().setText(info.readLaterTitle));
            // The read-later tab is added first, then the archive tab is inserted at
            // pushArchiveIndex. Index 0 puts the archive before read-later, index 1 after it. The
            // listener treats every other position as read-later.
            tabLayout.addTab(tabLayout.newTab().setText(info.pushArchiveTitle), info.pushArchiveIndex);

            // The read-later page lies on the app's web server.
            webView.loadUrl(BaseClass.getInstance().buildBaseUrl(info.readLaterUrl));

            onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Any position other than pushArchiveIndex counts as read-later, and each
                    // selection records its own page view.
                    if (tab.getPosition() == info.pushArchiveIndex) {
                        isReadLaterActive = false;
                        recyclerView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        trackPage(true);
                    } else {
                        isReadLaterActive = true;
                        recyclerView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        trackPage(false);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            };

            tabLayout.addOnTabSelectedListener(onTabSelectedListener);

            // Init the selected tab from isReadLaterActive
            if (isReadLaterActive) {
                // The read-later tab sits at 1 when the archive holds 0, and at 0 otherwise. The
                // first tab added is already selected, so selectTab may only report a reselection.
                // Calling the listener directly makes sure the views, the flag and tracking switch
                // over.
                if (info.pushArchiveIndex == 0) {
                    tabLayout.selectTab(tabLayout.getTabAt(1));
                    onTabSelectedListener.onTabSelected(tabLayout.getTabAt(1));
                } else {
                    tabLayout.selectTab(tabLayout.getTabAt(0));
                    onTabSelectedListener.onTabSelected(tabLayout.getTabAt(0));
                }
            } else {
                // The archive list is visible from the layout; its tab is the one selected.
                tabLayout.selectTab(tabLayout.getTabAt(info.pushArchiveIndex));
            }
        }

        // Night mode is read from the night bits of uiMode, and the web view's forced dark mode is
        // set to match. This is skipped on WebViews that lack the FORCE_DARK feature.
        boolean isDarkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        if (isDarkMode) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }
        } else {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }
    }

    /**
     * Sends nothing when the user has opted out. Category slots 1 and 2 are fixed, and the flag
     * picks the archive page name or the read-later page name. Any exception from the SDK is
     * logged and dropped.
     */
    private void trackPage(boolean showPushArchive) {
        try {
            Webtrekk webtrekk = Webtrekk.getInstance();
            if (!webtrekk.hasOptOut()) {
                Map<Integer, String> pageCategoryParameter = new HashMap<>();
                pageCategoryParameter.put(1, "skapp");
                pageCategoryParameter.put(2, "login");

                PageParameters pageParameters = new PageParameters();
                pageParameters.setPageCategory(pageCategoryParameter);

                PageViewEvent pageViewEvent;
                if (showPushArchive) {
                    pageViewEvent = new PageViewEvent("skapp/pusharchiv");
                } else {
                    pageViewEvent = new PageViewEvent("skapp/leseliste");
                }
                pageViewEvent.setPageParameters(pageParameters);

                webtrekk.trackPage(pageViewEvent);
            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.toString());
        }
    }

    @Override
    public void goBack() {
        // On the read-later tab, back first steps through the web view's history. Otherwise the
        // tab listener is detached and the screen finishes.
        if (isReadLaterActive && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (onTabSelectedListener != null) {
                tabLayout.removeOnTabSelectedListener(onTabSelectedListener);
            }

            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit happens with no transition animation.
        overridePendingTransition(0, 0);
    }
}
