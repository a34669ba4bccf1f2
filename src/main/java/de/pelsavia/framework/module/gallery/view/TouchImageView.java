package de.pelsavia.framework.module.gallery.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture view of the gallery: the picture fits the view at zoom 1; two fingers zoom it (up to
 * MAX_ZOOM), one finger moves a zoomed picture, a tap counts as a click (the adapter's text
 * toggle). While zoomed it keeps horizontal drags that still move the picture, so the pager
 * swipes only at the picture's edge.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom is relative to the fit scale: 4 means four times the fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private float zoom = 1f;
    /** translation of the picture in view pixels, kept inside the allowed range */
    private float translateX;
    private float translateY;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Only with the MATRIX scale type does the view draw with setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is needed, or GestureDetector reports no scroll or tap for
                // the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning at fit zoom and none while two fingers scale, so a pinch does not
                // also drag.
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    translateX -= distanceX;
                    translateY -= distanceY;
                    updateMatrix();
                }
                return true;
            }
        });
    }

    /**
     * @param zoom 1 shows the whole picture centred; larger values zoom into its centre
     */
    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        // The pan is reset, so the picture zooms into its centre.
        translateX = 0;
        translateY = 0;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always true, so the view receives the rest of each gesture after the down event.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Half the overhang on each side. Example: a view 1000 wide showing the picture 1600 wide
        // gives a limit of 300.
        float limit = (scaledWidth() - getWidth()) / 2f;
        if (zoom <= 1f || limit <= 0) {
            return false;
        }
        // direction < 0: content to the left can come in, i.e. the picture is not at its left edge
        return direction < 0 ? translateX < limit : translateX > -limit;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        // The factor actually applied after clamping, so the focus does not drift at MAX_ZOOM or
        // at 1.
        float applied = newZoom / zoom;
        // keep the point under the fingers in place
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        // Scales the offset from the focus. Example: zoom 1 to 2, translate 0, focus 100 right of
        // centre: translate becomes -100, and the point stays under the finger.
        translateX = (translateX - (focusX - centreX)) * applied + (focusX - centreX);
        translateY = (translateY - (focusY - centreY)) * applied + (focusY - centreY);
        zoom = newZoom;
        updateMatrix();
    }

    /** scale that fits the picture into the view */
    private float fitScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // The smaller factor, so the whole picture fits; one axis may leave bars.
        return Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
    }

    private float scaledWidth() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth() * fitScale() * zoom;
    }

    private float scaledHeight() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight() * fitScale() * zoom;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // setImageDrawable may be called while the superclass is still being built, before the
        // matrix field is assigned.
        if (drawable == null || matrix == null) {
            return;
        }
        // A picture larger than the view can never move far enough to show a gap at an edge. A
        // smaller one gets limit 0 and stays centred.
        float limitX = Math.max(0, (scaledWidth() - getWidth()) / 2f);
        float limitY = Math.max(0, (scaledHeight() - getHeight()) / 2f);
        translateX = Math.max(-limitX, Math.min(limitX, translateX));
        translateY = Math.max(-limitY, Math.min(limitY, translateY));
        float scale = fitScale() * zoom;
        matrix.setScale(scale, scale);
        // Centres the scaled picture, then shifts it by the translation.
        matrix.postTranslate((getWidth() - scaledWidth()) / 2f + translateX, (getHeight() - scaledHeight()) / 2f + translateY);
        setImageMatrix(matrix);
    }
}
