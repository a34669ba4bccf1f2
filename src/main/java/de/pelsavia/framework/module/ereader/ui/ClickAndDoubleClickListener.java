/*
 * Turns gesture callbacks into page taps: a GestureDetector using this listener forwards double
 * taps and confirmed single taps to a ClickAndDoubleClickCallback. A single tap is reported only
 * after no second tap follows, so a double tap does not also raise a click.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ClickAndDoubleClickListener extends GestureDetector.SimpleOnGestureListener {

    ClickAndDoubleClickCallback callback;

    public ClickAndDoubleClickListener(ClickAndDoubleClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // With no callback the tap does nothing but is still reported as handled.
        if (callback != null) {
            callback.setPageDoubleTap(e);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (callback != null) {
            callback.setPageClick(event);
        }
        return true;
    }

    public interface ClickAndDoubleClickCallback {
        void setPageDoubleTap(MotionEvent e);

        void setPageClick(MotionEvent event);
    }

}
