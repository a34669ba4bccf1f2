package de.pelsavia.framework.module.mainbrowser.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.app.IEventDistributor;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.login.LoginLayerHandler;
import de.pelsavia.framework.module.mainbrowser.MainBrowserMvp;
import de.pelsavia.framework.module.mainbrowser.MainBrowserPresenter;
import de.pelsavia.framework.module.mainbrowser.MainbrowserIntentHandler;
import de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity;
import de.pelsavia.framework.module.mainbrowser.layout.MainWebChromeClient;
import de.pelsavia.framework.module.mainbrowser.layout.MainWebView;
import de.pelsavia.framework.module.mainbrowser.utilities.MainBrowserJavaScriptInterface;
import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.mainbrowser.utilities.QdsStarter;
import de.pelsavia.framework.module.mainbrowser.utilities.Refresh;
import de.pelsavia.framework.module.navigation.menu.FcmsMenu;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.browser.MainBrowserMenuPresenterImpl;
import de.pelsavia.framework.module.navigation.utils.MenuUrlMatcher;
import de.pelsavia.framework.module.navigation.view.browser.MainBrowserMenuViewImpl;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.module.session.CookieStateInspector;
import de.pelsavia.framework.module.session.FcmsCookieManager;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.web.FcmsUri;
import de.pelsavia.framework.utility.web.UrlLoader;
import de.pelsavia.webapp.ka.news.R;

/**
 * The app's home screen (2000): the web app in the main web view, with toolbar, login layer and
 * the menus built from the config (sideways drawer, overflow list, bottom bar). The overview
 * screens (2011, 2012) are this screen for a single page.
 */
public class MainBrowserActivity extends BaseActivity implements IEventDistributor, MainBrowserMvp.View {

    // Set by MainBrowserActivity_ViewBinding.
    FcmsToolbar toolbar;
    AppCompatImageView login;
    AppCompatImageView logout;
    MainWebView webView;
    FcmsSwipeRefreshLayout pull;
    ImageButton offlineButton;

    protected MainBrowserMvp.Presenter mainbrowserPresenter;
    protected MainBrowserMenuPresenterImpl pres;
    protected LoginLayerHandler loginLayerHandler;
    private MainBrowserMenuViewImpl menuView;
    /** the page type the menus are built for, null before the first build */
    private PageType menuPageType = null;
    /**
     * When true, the menus are never built and menuPageType stays null.
     */
    private boolean hideBottomNavi = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mainbrowser);
        super.onCreate(savedInstanceState);
        mainbrowserPresenter = new MainBrowserPresenter(this, this);

        ViewGroup root = getRoot(this);
        loginLayerHandler = new LoginLayerHandler(this, root);
        loginLayerHandler.initUI();
        // The callback may arrive off the UI thread, hence runOnUiThread. Anything other than
        // Boolean.TRUE in args[0] shows the logged-out icons.
        loginLayerHandler.setLoginCallback(args -> runOnUiThread(() -> showLoginState(Boolean.TRUE.equals(args[0]))));
        // Shows the stored state until the login callback reports the back end's answer.
        showLoginState(GlobalState.getInstance().isLogged());

        menuView = new MainBrowserMenuViewImpl(root);
        pres = new MainBrowserMenuPresenterImpl(this, menuView);
        menuView.setPresenter(pres);

        // The welcome screen comes without bars (StartUpActivity).
        hideBottomNavi = getIntent().getBooleanExtra("hideBottomNavi", false);
        if (getIntent().getBooleanExtra("hideActionBar", false)) {
            getUiHelper().goneView(toolbar);
        }
        if (!hideBottomNavi) {
            // A null url is never a detail page, so the first build is for UNDEFINED.
            webView.setBrowserView(menuView);
            recreateHeaderFooterAndMenu(null);
        }

        // The page's scripts reach the bridge as "Android"; renaming it breaks them.
        webView.addJavascriptInterface(new MainBrowserJavaScriptInterface(this, webView), "Android");
        pull.configureSwipe(this::reload, FcmsProperties.getInstance(), true);

        QdsStarter.start(this);
        // Overview screens take their page from the intent, not the home page.
        if (!(this instanceof OverviewPageBrowserActivity)) {
            mainbrowserPresenter.onCreate(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, getIntent would still return the intent that first created the
        // screen.
        super.onNewIntent(intent);
        // Read by MainbrowserIntentHandler in onResume.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current intent is handled on every resume, including after onNewIntent.
        new MainbrowserIntentHandler().onResume(this);
        loginLayerHandler.checkLoginState();
        updateOfflineButton();
        if (!hideBottomNavi) {
            // Paired with the stop in doOnPause, so the refresher only runs while the screen is in
            // front.
            pres.startCustomerTopicRefresher();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        doOnPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        doOnRestart();
    }

    @Override
    protected void onDestroy() {
        // Stopped here as well as in onPause.
        pres.stopCustomerTopicRefresher();
        super.onDestroy();
    }

    protected void doOnPause() {
        pres.stopCustomerTopicRefresher();
    }

    /**
     * Reloads the page when the app was away longer than "mainbrowser.expire" seconds.
     */
    public void doOnRestart() {
        new Refresh().start(this, FcmsProperties.getInstance(), GlobalState.getInstance(), System.currentTimeMillis());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        menuView.onOrientationChange();
    }

    // Results of the web page's requests (BaseWebChromeClient) ----------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2023 is the file chooser opened for the page. The callback is cleared after its one
        // answer, so it is never answered twice.
        if (requestCode == 2023) {
            ValueCallback<Uri[]> callback = webView.getWebChromeClient().fileUploadCallback;
            if (callback != null) {
                // The chooser picks one picture; cancelled, the page gets null.
                callback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                        ? new Uri[]{data.getData()} : null);
                webView.getWebChromeClient().fileUploadCallback = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the location permission; when it is denied or the request was cancelled (empty
        // results), no callback is triggered.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            webView.getWebChromeClient().triggerGeolocationCallback();
        }
    }

    // Back -----------------------------------------------------------------------------------------

    /**
     * Closes, in this order, a full-screen video, the login layer, an open menu, else goes back in
     * the page history; at its start doLastOperationOnBack.
     */
    @Override
    public void goBack() {
        MainWebChromeClient chromeClient = webView.getWebChromeClient();
        if (chromeClient != null && chromeClient.isFullScreen()) {
            chromeClient.onHideCustomView();
        } else if (loginLayerHandler.toggleLogin()) {
            getLogger().debug("Login-Layer geschlossen");
        } else if (pres.isShown(MenuType.menuSideways)) {
            pres.hide(MenuType.menuSideways);
        } else if (pres.isShown(MenuType.overflow)) {
            pres.hide(MenuType.overflow);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no page history left, this screen closes; subclasses may override this.
            doLastOperationOnBack();
        }
    }

    protected void doLastOperationOnBack() {
        finish();
    }

    // Toolbar (MainBrowserActivity_ViewBinding) ---------------------------------------------------

    void onToolbarClick() {
        if (pres.isShown(MenuType.overflow)) {
            pres.hide(MenuType.overflow);
        }
    }

    /**
     * The login icon opens the login layer, the logout icon (shown when logged in) logs out.
     */
    void toolbarLoginClicked() {
        // The logout icon is visible exactly when showLoginState last saw a logged-in user.
        if (logout.getVisibility() == View.VISIBLE) {
            loginLayerHandler.doLogout();
        } else {
            showLoginLayer();
        }
    }

    void offlineButtonClicked(View view) {
        showOfflineDialog();
    }

    void toolbarMenuClicked() {
        if (!pres.isShown(MenuType.menuSideways)) {
            // The event is sent only when the menu is about to open, not when it closes.
            triggerEvent(Event.NavigationOpened);
        }
        pres.toggle(MenuType.menuSideways);
    }

    void toolbarBackClicked() {
        goBack();
    }

    /**
     * The logo leads to the home page, from an overview screen back to the main browser.
     */
    protected void toolbarLogoClicked() {
        openLink(BaseClass.getInstance().getHomeUrl());
    }

    void toolbarMoreClicked() {
        toggleMore();
    }

    void toolbarRefreshClicked() {
        reload();
    }

    void toolbarSearchClicked() {
        // "/suche" is used when the config has no search URL.
        openLink(FcmsProperties.getInstance().getString("mainbrowser.searchUrl", "/suche"));
    }

    // Called by the routing, the page's JavaScript and the menus ----------------------------------

    public MainBrowserMvp.Presenter getMainBrowserPresenter() {
        return mainbrowserPresenter;
    }

    @Override
    public void loadContent(String type, String value, boolean withAnimation) {
        // Any value of type "view" goes to the login layer, which decides what to show.
        if ("view".equalsIgnoreCase(type)) {
            loginLayerHandler.loadContent(type, value);
            return;
        }
        // Any other type, or a null URL, loads nothing.
        if (!"url".equalsIgnoreCase(type) || value == null) {
            getLogger().error("loadContent: nicht unterstützt -> " + type + ", " + value);
            return;
        }
        // App links go to the routing instead of the web view.
        if (value.startsWith("fcmsapp://")) {
            openLink(value);
            return;
        }
        // An empty value gives the home page, "/epaper" gives the base URL plus "/epaper", and
        // anything else is loaded as given.
        String url = value.isEmpty() ? BaseClass.getInstance().getHomeUrl()
                : value.startsWith("/") ? BaseClass.getInstance().buildBaseUrl(value) : value;
        if (withAnimation) {
            webView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom_page));
        }
        webView.loadUrl(url);
        // A javascript: URL runs in the current page and does not change the page type, so toolbar
        // and menus stay.
        if (!url.startsWith("javascript:")) {
            recreateHeaderFooterAndMenu(url);
        }
    }

    public void loadUrl(String url) {
        loadContent("url", url, false);
    }

    /**
     * Hands the URL to the app's routing, as a tap on a link in the page.
     */
    public void openLink(String url) {
        new UrlLoader().handleUrl(webView, url);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    public String getUrl() {
        // Null while the view is not bound.
        return webView == null ? null : webView.getUrl();
    }

    public void showLoginLayer() {
        loginLayerHandler.loadContent("view", "loginlayer");
    }

    /**
     * The profile (2024) when logged in, else the login layer; asks the back end off the UI thread.
     */
    public void showProfile() {
        new ThreadFactory().trigger(loginLayerHandler::fetchLoginStatus);
    }

    public void toggleMore() {
        if (!pres.isShown(MenuType.overflow)) {
            // As in toolbarMenuClicked, the event is sent only when the overflow is about to open.
            triggerEvent(Event.OverflowTriggered);
        }
        pres.toggle(MenuType.overflow);
    }

    @Override
    public void showOfflineDialog() {
        // "/epaper/meine-ausgaben" is used when the config names no library page.
        String library = BaseClass.getInstance().buildBaseUrl(
                FcmsProperties.getInstance().getString("offlineCache.urls.epaper", "/epaper/meine-ausgaben"));
        // The dialog's callback may come off the UI thread; it leads back to the home page.
        new OfflineDialog().newCreate(this, webView, library,
                () -> runOnUiThread(() -> loadContent("url", BaseClass.getInstance().getHomeUrl(), false)));
    }

    /**
     * May be called from any thread.
     */
    @Override
    public void triggerEvent(Event event) {
        // Called on the UI thread, runOnUiThread runs the handler at once.
        runOnUiThread(() -> onEvent(event));
    }

    private void onEvent(Event event) {
        switch (event) {
            case ContentLoaded:
                pull.organizeAnim();
                // Refits toolbar and menus to the URL the web view ended up on.
                recreateHeaderFooterAndMenu(getUrl());
                if (!hideBottomNavi) {
                    menuView.hightlight(MenuType.menuBottom);
                }
                updateOfflineButton();
                break;
            case InspectCookieState:
                new CookieStateInspector().inspect(this, FcmsCookieManager.getBaseDomainCookie());
                break;
            case NavigationOpened:
            case OverflowTriggered:
                loginLayerHandler.onLoginLayerEvent(event);
                break;
            case PullToRefreshEnable:
            case PullToRefreshDisable:
                pull.onPullEvent(event);
                break;
            // Other events are not handled by this screen.
            default:
                break;
        }
    }

    /**
     * Builds the menus again, e.g. after the user's city changed. May be called from any thread.
     */
    public void forceFooterMenuRebuild() {
        runOnUiThread(() -> {
            // Nothing is built before the first build (menuPageType null) or while the bars are
            // hidden.
            if (!hideBottomNavi && menuPageType != null) {
                pres.buildDefaultMenus(menuPageType);
            }
        });
    }

    /**
     * Fits toolbar and menus to the page at url: the back button and the detail bottom menu for
     * detail pages. The menus are built again only when the page type changes.
     */
    public void recreateHeaderFooterAndMenu(String url) {
        // This yields only DETAIL or UNDEFINED; the other page types are not set here.
        PageType pageType = isDetailPage(url) ? PageType.DETAIL : PageType.UNDEFINED;
        View backButton = findViewById(R.id.toolbar_back_button);
        if (pageType == PageType.DETAIL) {
            getUiHelper().showViewWithoutAnimation(backButton);
        } else {
            getUiHelper().goneView(backButton);
        }
        // With hidden bars, menuPageType stays null, and forceFooterMenuRebuild does nothing.
        if (!hideBottomNavi && pageType != menuPageType) {
            menuPageType = pageType;
            pres.buildDefaultMenus(pageType);
        }
    }

    /**
     * A detail page is a page of the app's domain other than the start page that no entry of the
     * sideways or bottom menu leads to. The main browser shows none when detail pages open in the
     * overview screen ("webview.openDetailPageInNewView").
     */
    public boolean isDetailPage(String url) {
        // Null or empty URLs are never detail pages.
        if (TextUtils.isEmpty(url) || (!(this instanceof OverviewPageBrowserActivity)
                && FcmsProperties.getInstance().getBool("webview.openDetailPageInNewView"))) {
            return false;
        }
        // A relative URL is resolved against the base domain, e.g. "/a" gives the base URL plus
        // "/a".
        Uri uri = Uri.parse(url.startsWith("/") ? BaseClass.getInstance().buildBaseUrl(url) : url);
        Uri base = BaseClass.getInstance().getBaseUri();
        if (uri.getHost() == null || !uri.getHost().equalsIgnoreCase(base.getHost()) || uri.getPort() != base.getPort()
                || FcmsUri.removeTrailingSlash(uri.getPath() == null ? "" : uri.getPath()).isEmpty()
                || FcmsUri.removeTrailingSlash(url).equals(FcmsUri.removeTrailingSlash(BaseClass.getInstance().getHomeUrl()))) {
            return false;
        }
        MenuUrlMatcher matcher = new MenuUrlMatcher();
        for (MenuType type : new MenuType[]{MenuType.menuSideways, MenuType.menuBottom}) {
            FcmsMenu menu = menuView.getMenuByType(type);
            // A menu not yet built is skipped, so before the first build every other page of the
            // domain is a detail page.
            if (menu == null) {
                continue;
            }
            for (BaseListEntry entry : menu.getListEntries().values()) {
                // The URL is matched as given, relative or absolute.
                if (matcher.match(url, entry) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Asks the back end for the login state again (after the session cookie changed); the login
     * callback then sets the toolbar icons.
     */
    public void checkLoginState() {
        loginLayerHandler.checkLoginState();
    }

    private void showLoginState(boolean loggedIn) {
        if (loggedIn) {
            getUiHelper().goneView(login);
            getUiHelper().showViewWithoutAnimation(logout);
        } else {
            getUiHelper().goneView(logout);
            getUiHelper().showViewWithoutAnimation(login);
        }
    }

    private void updateOfflineButton() {
        // The button is shown only while offline and only when "offlineCache" is on.
        if (!GlobalState.getInstance().isOnline() && FcmsProperties.getInstance().getBool("offlineCache")) {
            getUiHelper().showViewWithoutAnimation(offlineButton);
        } else {
            getUiHelper().goneView(offlineButton);
        }
    }

    // Section name: only the overview screens show one; the main browser keeps its big logo ------

    @Override
    public void hideBigLogo() {
    }

    @Override
    public void showSmallLogo() {
    }

    @Override
    public void showSectionDescription() {
    }

    @Override
    public void setCustomFontOnSectionName() {
    }

    @Override
    public void showSectionName(String sectionName, boolean customTypeFace) {
    }
}
