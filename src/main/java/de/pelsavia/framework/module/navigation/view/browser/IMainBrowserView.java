package de.pelsavia.framework.module.navigation.view.browser;

/**
 * Told by the browser's web view when its page scrolls.
 */
public interface IMainBrowserView {

    /**
     * @param y    new vertical scroll position
     * @param oldY previous vertical scroll position
     */
    void onScrollChanged(int y, int oldY);
}
