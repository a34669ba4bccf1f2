package de.pelsavia.framework.module.ereader.nativeApi;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Told what the user does on a page: scrolling, taps (in page coordinates) and which part of the
 * page is visible.
 */
public interface PageNavigationListener {

    void onScroll(PageDescriptor page);

    void onScrolled(PageDescriptor page);

    /**
     * location is already converted to page coordinates; event is the touch event itself.
     */
    void onPageClick(PageDescriptor page, PointF location, MotionEvent event);

    /**
     * @param viewport the visible part of the page, relative to the page size
     * @param aspect   width / height of the page
     */
    void onPageVisibilityChange(RectF viewport, float aspect);
}
