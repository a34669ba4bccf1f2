/*
 * Shows the logged-in user's account page in a web view inside the login layer and rebuilds the
 * logged-in screen when back is pressed.
 */
package de.pelsavia.framework.module.login;

import android.view.View;
import android.view.ViewGroup;

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.webapp.ka.news.R;

public class UserAccountScreen extends WebViewScreen {
    /**
     * Kept only to hand back to LoggedInScreen, which needs it when it is rebuilt.
     */
    private String username;

    protected UserAccountScreen(LoginLayerHandler screen, ViewGroup parent, String back, String name, boolean isBack,
                                String username) {
        super(screen, parent, back, name, isBack);
        this.username = username;
    }

    protected void initLayout() {
        BaseWebView webview = initWebViewLayout(R.layout.login_screen_user_account, R.id.login_webview_wrapper);
        // initWebViewLayout returns null on failure, which leaves the layer without a page; the
        // interface is added before loadUrl so the first page can already use it.
        if (webview != null) {
            webview.addJavascriptInterface(new UserAccountJavascriptInterface(webview), "Android");
            String url = BaseClass.getInstance().buildBaseUrl("/mein-ka-news");
            webview.loadUrl(url);
        }
    }

    protected void addEventOnBack() {
        View backButton = getBackButton();
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener((android.view.View view) -> {
            destroyWebViewWrapper();
            // The rebuilt screen gets this screen's name as its back value, together with the
            // stored username.
            LoggedInScreen liScreen = new LoggedInScreen(screen, parent, "", this.name, true, username);
            liScreen.show();
        });
    }

    private static class UserAccountJavascriptInterface extends BaseJavascriptInterface {
        public UserAccountJavascriptInterface(FcmsBrowser browser) {
            super(browser);
        }
    }
}
