package de.pelsavia.framework.module.navigation.menu;

/**
 * What a menu entry's action value is (config "navigation.<menu>.items.<n>.action.type"):
 * a URL to load, a native action of the app, or JavaScript to run in the page.
 */
public enum MenuActionType {
    WebView,
    NativeView,
    /**
     * Its value is run in the current page, not loaded as a URL.
     */
    WebViewJavascript
}
