package de.pelsavia.framework.module.ereader.ui;

import android.graphics.Point;
import android.view.View;

import de.pelsavia.framework.module.ereader.nativeApi.PageView;

/**
 * Measuring of a page view in its frame: a page is shown whole (fitted into the frame), except a
 * plain page on a landscape screen, which fills the frame's width.
 */
public class PageViewMeasurement {

    /**
     * Measures the page view with the size and the View.MeasureSpec mode given for both axes.
     */
    public void measure(PageView pageView, Point size, int specMode) {
        pageView.measure(View.MeasureSpec.makeMeasureSpec(size.x, specMode), View.MeasureSpec.makeMeasureSpec(size.y, specMode));
    }

    /**
     * @param frame    size of the frame the page is shown in
     * @param measured natural size of the page
     * @return the factor that fits the page into the frame; 1 while a size is not known
     */
    public float getMeasureScaleFactor(boolean panorama, boolean landscape, Point frame, Point measured) {
        // A zero size (a view not laid out yet) would give an infinite or zero factor.
        if (frame.x <= 0 || frame.y <= 0 || measured.x <= 0 || measured.y <= 0) {
            return 1f;
        }
        float toWidth = (float) frame.x / measured.x;
        float toHeight = (float) frame.y / measured.y;
        if (landscape && !panorama) {
            // Here the page may be taller than the frame. Example: frame 1920x1080 and page
            // 1000x1400 give 1.92, a height of 2688.
            return toWidth;
        }
        // Example: frame 1080x1920 and page 1000x1400 give min(1.08, 1.371) = 1.08.
        return Math.min(toWidth, toHeight);
    }
}
