/*
 * Base for login-layer screens that display a web page instead of native views. initWebViewLayout
 * inflates a layout, attaches it to the parent, configures the web view and shows the please-wait
 * indicator until a page finishes loading. It keeps the wrapper view so destroyWebViewWrapper can
 * later detach it. initHtmlRegistrationUi combines these steps with a JavaScript interface chosen
 * by a type string.
 */
package de.pelsavia.framework.module.login;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import de.pelsavia.framework.core.app.IEventDistributor;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebChromeClient;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.webapp.ka.news.R;

public abstract class WebViewScreen extends Screen {

    /**
     * Set by initWebViewLayout and cleared by destroyWebViewWrapper; null means there is nothing
     * to remove.
     */
    private ViewGroup webviewWrapper;

    protected WebViewScreen(LoginLayerHandler screen, ViewGroup parent, String back, String name, boolean isBack) {
        super(screen, parent, back, name, isBack);
    }

    protected BaseWebView initWebViewLayout(int layout, int webviewWrapperId) {
        try {
            ViewGroup webviewWrapper;
            BaseWebView webview;
            RelativeLayout.LayoutParams relativeParams;

            ViewGroup regScreenContent = inflateLayout(layout);

            webviewWrapper = regScreenContent.findViewById(webviewWrapperId);
            // Stored before the later steps that can throw, so the wrapper can still be removed
            // after an exception.
            this.webviewWrapper = webviewWrapper;
            webview = regScreenContent.findViewById(R.id.login_webview);

            relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            BaseWebView.setDefaultSettings(webview.getSettings(), context);

            // Attached to the parent before the clients are set; the indicator turned on next
            // stays until onPageFinished.
            parent.addView(regScreenContent);//add inflated contentview to parent
            screen.togglePleaseWait(true);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // onPageFinished fires for each finished page, so the indicator is cleared and
                    // the cookie-state event sent after every navigation, not just the first.
                    final Activity context = (Activity) view.getContext();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            screen.togglePleaseWait(false);
                        }
                    });
                    // Only activities that implement IEventDistributor receive the cookie-state
                    // event.
                    if(context instanceof IEventDistributor) {
                        ((IEventDistributor) context).triggerEvent(IEventDistributor.Event.InspectCookieState);
                    }

                }
            });
            webview.setWebChromeClient(new BaseWebChromeClient(regScreenContent.getContext()));
            webview.setLayoutParams(relativeParams);
            return webview;
        } catch (Exception e) {
            getLogger().error(e);
            return null;
        }

    }

    protected void destroyWebViewWrapper() {
        try {
            // Removes every child of the wrapper's parent, not just the wrapper, then clears the
            // field so a second call returns early.
            if (getWebviewWrapper() == null || getWebviewWrapper().getParent() == null) {
                return;
            }
            ((ViewGroup) getWebviewWrapper().getParent()).removeAllViews();
            webviewWrapper = null;
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    protected ViewGroup getWebviewWrapper() {
        return webviewWrapper;
    }

    protected void initHtmlRegistrationUi(String url, String type) {
        BaseWebView webview = initWebViewLayout(R.layout.login_screen_registration_webview, R.id.login_webview_wrapper);
        if (webview != null) {
            Object jsInterface = getJsInterface(type, webview);
            // Registered under the name Android before loading, so the page can reach it from its
            // first script.
            webview.addJavascriptInterface(jsInterface, "Android");
            webview.loadUrl(url);
        }

    }

    private Object getJsInterface(String type, BaseWebView webview) {
        // Type matching ignores case, so "Login" and "login" choose the same interface.
        if ("registration".equalsIgnoreCase(type)) {
            return new RegistrationScreen.RegistrationScreenJavascriptInterface(webview);
        } else if ("login".equalsIgnoreCase(type)) {
            return new LogInScreen.LoginScreenJavascriptInterface(webview);
        } else if ("forgotUsername".equalsIgnoreCase(type)) {
            return new ForgotUsernameScreen.ForgotUserNameScreenJavascriptInterface(webview);
        } else if ("password".equalsIgnoreCase(type)) {
            return new PasswordScreen.PasswordScreenJavascriptInterface(webview);
        }
        // An unmatched type is logged and a plain Object is returned, so the page still gets an
        // object named Android.
        getLogger().panic("Konnte kein Javascriptinterface dem Typ: " + type + " zuordnen.");
        return new Object();
    }
}
