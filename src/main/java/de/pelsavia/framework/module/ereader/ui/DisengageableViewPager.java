/*
 * Pages through PDF pages while page views keep their own zoom and pan gestures. Each intercept
 * check updates a remembered horizontal direction and asks the shared PagingController whether
 * paging that way is allowed. Only then does ViewPager's own logic decide. When the pager takes
 * over, the current page view is told so it can react. Outside callers use page numbers one higher
 * than ViewPager indices.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.nativeApi.PagingController;
import de.pelsavia.framework.module.ereader.nativeApi.TouchView;

/**
 * DisengageableViewPager is a ViewPager that handles
 * some PDF specific characteristics required for fluid
 * zooming and scrolling.
 *
 */
public class DisengageableViewPager extends ViewPager {

    /**
     * Carries over between events, so a DOWN event reports the direction of the previous gesture
     * until the first MOVE arrives.
     */
    private ScrollDirection direction = ScrollDirection.None;

    private float motionStartX;

    public DisengageableViewPager(Context context) {
        super(context);
    }

    public DisengageableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewPagerAdapter getAdapter() {
        return (ViewPagerAdapter) super.getAdapter();
    }

    @Override
    public void setCurrentItem(int item) {
        // Converts the caller's one-based page number to a zero-based pager index. For example, 5
        // becomes index 4; from index 3 the difference is 1 and the pager scrolls smoothly, but
        // from index 0 it is 4 and the pager jumps.
        item -= 1;
        final int diff = Math.abs(getCurrentItem() - item);
        boolean smooth = (diff < 2);
        super.setCurrentItem(item, smooth);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final ScrollDirection scroll = scrollDirection(event);
        final boolean sliding = PagingController.instance().isPagingEnabled(scroll);
        // Both conditions must hold, so a page view that forbids paging keeps the gesture even
        // when ViewPager would have taken it.
        boolean intercept = sliding && shouldInterceptTouchEvent(event);
        if (intercept) {
            try {
                TouchView pageView = currentView();
                if (pageView != null) {
                    pageView.onTouchEventIntercepted(event);
                }
            } catch (Exception e) {
                Logger.getLogger(e);
            }
        }
        return intercept;
    }

    private boolean shouldInterceptTouchEvent(MotionEvent event) {
        // Scales Y down by three only while ViewPager inspects the event, then scales it back. For
        // example, y=300 reaches super as 100 and is restored to 300.
        if (event.getY() >= 3.0f) {
            event.setLocation(event.getX(), event.getY() / 3.0f);
        }
        boolean interceptTouchEventss = false;
        try {
            interceptTouchEventss = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.getLogger(this).error(e);
        }
        if (event.getY() >= 3.0f) {
            event.setLocation(event.getX(), event.getY() * 3.0f);
        }
        return interceptTouchEventss;
    }

    private TouchView currentView() {
        if (getAdapter() != null) {
            // Adds one because the adapter is addressed by page number, not by pager index.
            return getAdapter().getView(getCurrentItem() + 1);
        }
        return null;
    }

    private ScrollDirection scrollDirection(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                motionStartX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float motionMoveX = event.getX();
                // A finger moving left, for example from x=200 to x=150, counts as Right.
                direction = (motionStartX > motionMoveX ?
                        ScrollDirection.Right :
                        ScrollDirection.Left);
                break;
        }
        return direction;
    }
}
