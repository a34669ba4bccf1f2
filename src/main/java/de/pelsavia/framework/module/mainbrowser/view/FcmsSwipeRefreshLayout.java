/*
 * Pull-to-refresh container that lets horizontal drags pass to its children. It records where each
 * touch starts, and once a move is mostly sideways and longer than an enlarged touch slop, it
 * stops intercepting for the rest of that gesture. Refresh is switched on or off by configureSwipe
 * from a property, and later by posted enable/disable events; organizeAnim ends the spinner after
 * a short delay.
 */
package de.pelsavia.framework.module.mainbrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.pelsavia.framework.core.app.IEventDistributor;
import de.pelsavia.framework.core.config.PropertiesRepo;
import de.pelsavia.webapp.ka.news.R;

/**
 * SwipeRefreshLayout that does not intercept horizontal swipes, so they reach its children.
 */
public class FcmsSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Start point of the current gesture, set on ACTION_DOWN and compared on each move.
     */
    private float initX;
    private float initY;
    private int touchSlop;
    /**
     * Stays true from the first sideways move until the next ACTION_DOWN, so later moves in the
     * same gesture stay with the children even if they turn vertical.
     */
    private boolean intercepting;


    public FcmsSwipeRefreshLayout(Context context) {
        super(context);
        this.touchSlop = getTouchSlop(context);
    }

    public FcmsSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = getTouchSlop(context);
    }

    /**
     * Scales the platform slop by 1.5 and truncates, so a slop of 8 px gives 12 and a slop of 5 px
     * gives 7.
     */
    private int getTouchSlop(Context context) {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        return (int) (1.5 * touchSlop);
    }

    /**
     * The listener is set even when refresh ends up disabled, so a later PullToRefreshEnable event
     * works without reconfiguring. Refresh is enabled only if both setColourTheme and the property
     * are true.
     */
    public void configureSwipe(OnRefreshListener listener, PropertiesRepo properties, boolean setColourTheme) {
        this.setOnRefreshListener(listener);
        if (!setColourTheme || !properties.getBool("mainbrowser.pullToRefresh")) {
            setEnabled(false);
            return;
        }

        setEnabled(true);
        this.setColorSchemeResources(
                R.color.mainColor,
                R.color.toolbar_background_color,
                R.color.mainColor,
                R.color.toolbar_background_color);
    }

    public void organizeAnim() {
        this.postDelayed(() -> setRefreshing(false), 300);
    }

    /**
     * Posting runs the change on the view's UI thread queue; any other event is ignored.
     */
    public void onPullEvent(IEventDistributor.Event event) {
        if (event == IEventDistributor.Event.PullToRefreshEnable) {
            this.post((Runnable) () -> this.setEnabled(true));
        } else if (event == IEventDistributor.Event.PullToRefreshDisable) {
            this.post((Runnable) () -> this.setEnabled(false));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepting = false;
                initX = MotionEvent.obtain(event).getX();
                initY = MotionEvent.obtain(event).getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float xDiff = Math.abs(event.getX() - initX);
                final float yDiff = Math.abs(event.getY() - initY);
                // Example with a slop of 12: a move of 20 px across and 5 px down hands the
                // gesture to the children, while a move of 10 px across stays with the parent.
                if ((xDiff > yDiff && xDiff > touchSlop) || intercepting) {
                    intercepting = true;
                    return false;
                }
        }

        // Down events, vertical or short moves and all other actions go to SwipeRefreshLayout,
        // which decides whether to start a pull.
        return super.onInterceptTouchEvent(event);
    }
}
