package de.pelsavia.framework.module.ereader.nativeApi;

import android.view.View;

import de.pelsavia.framework.module.ereader.ui.ScrollDirection;

import java.lang.ref.WeakReference;

/**
 * Decides whether the pager may turn the page: while the current page is zoomed in, a swipe
 * towards a page edge scrolls the page and turns the page only when that edge is already shown.
 * The edges are read on refresh(), i.e. at the start of a gesture and after zooming.
 */
public class PagingController {

    /**
     * One controller for the app; it holds the page only weakly, so a closed reader's page can
     * still be collected.
     */
    private static final PagingController instance = new PagingController();

    private WeakReference<PageView> current = new WeakReference<>(null);
    private boolean leftEdgeShown = true;
    private boolean rightEdgeShown = true;

    private PagingController() {
    }

    public static PagingController instance() {
        return instance;
    }

    /**
     * The page now shown.
     */
    public void onPageSelected(PageView pageView) {
        current = new WeakReference<>(pageView);
        refresh();
    }

    /**
     * Reads again which edges of the current page are shown.
     */
    public void refresh() {
        PageView pageView = current.get();
        View parent = pageView == null ? null : (View) pageView.getParent();
        // A page no wider than its parent (not zoomed), or no page at all, shows both edges, so
        // paging is never blocked.
        if (parent == null || pageView.getWidth() <= parent.getWidth()) {
            leftEdgeShown = true;
            rightEdgeShown = true;
            return;
        }
        // Edges in the parent's coordinates: a 2000 px page at left -500 in a 1000 px parent ends
        // at 1500, so neither edge is shown and swipes scroll the page.
        leftEdgeShown = pageView.getLeft() >= 0;
        rightEdgeShown = pageView.getRight() <= parent.getWidth();
    }

    public boolean isPagingEnabled(ScrollDirection direction) {
        if (direction == ScrollDirection.Left) {
            return leftEdgeShown;
        }
        if (direction == ScrollDirection.Right) {
            return rightEdgeShown;
        }
        // Any other direction never blocks paging.
        return true;
    }

    /**
     * Forgets the page (the reader is closed).
     */
    public void clear() {
        current = new WeakReference<>(null);
        leftEdgeShown = true;
        rightEdgeShown = true;
    }
}
