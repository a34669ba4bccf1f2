/*
 * Hosts a single PageView inside a RelativeLayout and turns touch input into panning, flinging,
 * pinch and double-tap zoom, and page taps. Gesture callbacks do not move the page directly: they
 * add to the pending offsets mXScroll/mYScroll or change the PageView scale, then request a
 * layout. onLayout applies those offsets, keeps the page within the container, and reports the
 * visible part to the Ereader. After each finger lift, run() reposts itself every frame while the
 * view is not stable, advancing the scroller. Once stable, it notifies the Ereader and lets the
 * PageView render for the zoomed or unzoomed state.
 */
package de.pelsavia.framework.module.ereader.nativeApi;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.ui.ClickAndDoubleClickListener;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.module.ereader.ui.EventOmitter;
import de.pelsavia.framework.module.ereader.ui.InteractiveLayerManager;
import de.pelsavia.framework.module.ereader.ui.PageViewMeasurement;
import de.pelsavia.framework.utility.device.Device;

import java.lang.ref.WeakReference;

public class TouchView extends RelativeLayout implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, ClickAndDoubleClickListener.ClickAndDoubleClickCallback, Runnable {

    /**
     * Its fling range is relative to the position the fling started from, so performRun converts
     * its absolute position into deltas.
     */
    public OverScroller scroller;
    private PageDescriptor descriptor;
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;
    private final GestureDetector clickDetector;
    private boolean isUserScaling = false;
    protected final WeakReference<Ereader> ereader;
    private PageView pageView = null;
    private float previousScale = 1.0f;
    /**
     * Stores the full getAction() value of the previous touch event; isStable and the ACTION_UP
     * delay compare it against ACTION_CANCEL and ACTION_DOWN.
     */
    private int lastTouchEventAction = 0;
    private int scrollerLastX, scrollerLastY;
    /**
     * Pending page offsets in pixels, added by scroll, fling and zoom, and consumed and reset to
     * zero by the next onLayout.
     */
    protected int mXScroll, mYScroll;

    public TouchView(final PageDescriptor descriptor, final Ereader ereader) {
        super(ereader.getContext());
        this.ereader = new WeakReference<>(ereader);
        this.descriptor = descriptor;
        // pageView is still null here, so this creates the PageView; it has to exist before
        // addView.
        updatePageView();
        addView(pageView);

        MuPDFSettings.getInstance().setDisplayMetrics();

        scaleGestureDetector = new ScaleGestureDetector(ereader.getContext(), this);
        gestureDetector = new GestureDetector(this); // scroll/fling
        clickDetector = new GestureDetector(ereader.getContext(), new ClickAndDoubleClickListener(this));
        scroller = new OverScroller(ereader.getContext(), new AnticipateInterpolator());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getLogger().verbose("::onLayout, page " + getPage());

        if (pageView == null) {
            Logger.getLogger(this).error("kein Layout möglich, da noch keine PageView vorhanden. Seite " + getPage());
            return;
        }
        // Get the current view position relative to its parent
        int xpos = pageView.getLeft() + mXScroll;
        int ypos = pageView.getTop() + mYScroll;
        mYScroll = 0;
        mXScroll = 0;
        // Clamping keeps the left edge at or before 0 and the right edge at or past the container
        // width; for a page narrower than the container, the second test wins and right-aligns it
        // (container 1000, page 800 gives xpos 200).
        if (xpos > 0)
            xpos = 0;
        if (xpos + pageView.getMeasuredWidth() < this.getWidth())
            xpos = this.getWidth() - pageView.getMeasuredWidth();
        if (ypos > 0)
            ypos = 0;
        if (ypos + pageView.getMeasuredHeight() < this.getHeight())
            ypos = this.getHeight() - pageView.getMeasuredHeight();
        r = xpos + pageView.getMeasuredWidth();
        b = ypos + pageView.getMeasuredHeight();
        // Skipped while a fling runs so the animation is not snapped; the correction only moves
        // pages smaller than the container: in the 800-in-1000 case, the bounds collapse to -100
        // and xpos becomes 100, which centres the page.
        if (this.scroller.isFinished()) {
            Point corr = getCorrectionOffset(getScrollBounds(xpos, ypos, r, b));
            xpos += corr.x;
            r += corr.x;
            ypos += corr.y;
            b += corr.y;
        }
        pageView.setIsStable(isStable());
        pageView.layout(xpos, ypos, r, b);

        if (ereader != null) {
            PageDescriptor d = pageView.getPageDescriptor();
            float panorama = d != null ? d.getAspectRatio() : 0;
            // visible part of the page, relative to the page size
            float vpLeft = 0 - xpos;
            float vpTop = 0 - ypos;
            float vpWidth = r - xpos;
            float vpHeight = b - ypos;
            if (vpWidth != 0 && vpHeight != 0) {
                float vpRight = this.getWidth() / vpWidth;
                float vpBottom = this.getHeight() / vpHeight;
                RectF viewPort = new RectF(vpLeft / vpWidth, vpTop / vpHeight, vpRight, vpBottom);
                ereader.get().onPageVisibilityChange(viewPort, panorama);
            }
        }
    }

    // has to be used to always have pageNumber
    private int getPage() {
        if (descriptor == null) {
            getLogger().info("::getPage -> descriptor is null!");
            return 0;
        } else return descriptor.getPage();
    }

    /**
     * Clamps 0 into [left, right]; it returns non-zero only when bounds lie entirely on one side
     * of zero, which after getScrollBounds happens when the range has collapsed to the centre.
     */
    private Point getCorrectionOffset(Rect bounds) {
        int newX = Math.min(Math.max(0, bounds.left), bounds.right);
        int newY = Math.min(Math.max(0, bounds.top), bounds.bottom);
        return new Point(newX, newY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureView();
    }

    /**
     * Measures twice: first at MATCH_PARENT to learn the page's natural size, then exactly at that
     * size times the fit factor and the current zoom.
     */
    private void measureView() {
        if (pageView == null) {
            Logger.getLogger(this).error("::measureView -> pageView null auf Seite " + getPage());
            return;
        }
        if (pageView.descriptor == null) {
            Logger.getLogger(this).error("::measureView -> descriptor null");
            return;
        }

        // 1st measurement to get the size of the view
        final PageViewMeasurement m = new PageViewMeasurement();
        m.measure(pageView, new Point(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), 0);

        // calculate scale factor
        final float factor = m.getMeasureScaleFactor(pageView.descriptor.isPanorama(), Device.getInstance().isLandscape(), new Point(getWidth(), getHeight()), new Point(pageView.getMeasuredWidth(), pageView.getMeasuredHeight()));

        getLogger().debug(String.format("::measureView -> page: %s, panorama: %s, scale: %.2f", getPage(), isPanorama(), factor));

        // 2nd measurement with scaled view
        m.measure(pageView, new Point((int) (pageView.getMeasuredWidth() * factor * scale()), (int) (pageView.getMeasuredHeight() * factor * scale())), MeasureSpec.EXACTLY);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The scale detector always sees every event, and the pan and click detectors are skipped
        // while a pinch is active, so a pinch does not also scroll or tap.
        scaleGestureDetector.onTouchEvent(event);
        if (!isUserScaling) { // suppress gdetector if scale is use
            gestureDetector.onTouchEvent(event);
            clickDetector.onTouchEvent(event);
        }

        // rendering optimization while the user is interacting with the view
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // Touching down stops any fling in progress and marks the view unstable until the
            // delayed reset below clears isUserInteracting.
            scroller.forceFinished(true);
            isUserInteracting = true;
            getLogger().verbose("::onTouchEvent, ACTION_DOWN");
        }

        final int action = (event.getAction() & MotionEvent.ACTION_MASK);
        if (action == MotionEvent.ACTION_UP) {
            getLogger().verbose("::onTouchEvent, ACTION_UP");
            // Only the last ACTION_UP within the delay counts; a plain tap (DOWN followed directly
            // by UP) waits 300 ms, presumably leaving room for a double tap, and a drag waits only
            // 25 ms. post(this) starts the run loop, which keeps reposting until this flag is
            // cleared.
            runLastOnEventOmitter("OnTouchActionUp", () -> isUserInteracting = false, lastTouchEventAction == MotionEvent.ACTION_DOWN ? 300 : 25);
            post(this);
        }

        lastTouchEventAction = event.getAction();
        return true;
    }

    public void onTouchEventIntercepted(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pageView != null) {
                if (pageView.getPage() == 1) { // show layers on first page while dragging
                    pageView.showInteractiveLayers();
                }
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        pagingController().refresh();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (ereader != null && ereader.get() != null && pageView != null && pageView.getPageDescriptor() != null) {
            ereader.get().onScroll(pageView.getPageDescriptor());
        }
        if (pageView != null) pageView.layerManager().hide();

        // The distances are the previous position minus the current one, so they are subtracted to
        // make the page follow the finger.
        mXScroll -= distanceX;
        mYScroll -= distanceY;
        if (e1 != null && e2 != null) {
            requestLayout();
        }
        return true;
    }

    private PagingController pagingController() {
        return PagingController.instance();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        fling((int) velocityX, (int) velocityY);
        return true;
    }

    /**
     * The scroller starts at 0,0 and is limited to the scroll bounds of the current position, so
     * its coordinates are offsets that performRun adds to mXScroll/mYScroll.
     */
    private void fling(int velocityX, int velocityY) {
        if (pageView != null) {
            final Rect bounds = getScrollBounds(
              pageView.getLeft() + mXScroll,
              pageView.getTop() + mYScroll,
              pageView.getLeft() + pageView.getMeasuredWidth() + mXScroll,
              pageView.getTop() + pageView.getMeasuredHeight() + mYScroll);

            if (pageView.canScroll()) {
                scrollerLastY = scrollerLastX = 0;
                scroller.fling(0, 0, velocityX, velocityY, bounds.left, bounds.right, bounds.top, bounds.bottom);
                requestLayout();
            }
        }
    }

    public PageView getPageView() {
        return pageView;
    }

    /**
     * Returns the allowed range of offsets: xmin moves the right edge to the container's right,
     * xmax moves the left edge to 0; with container 1000 and a page spanning -200..1300, the range
     * is -300..200. If the page is smaller, the range collapses to its midpoint.
     */
    private Rect getScrollBounds(final int left, final int top, final int right, final int bottom) {
        int xmin = getWidth() - right;
        int xmax = -left;
        int ymin = getHeight() - bottom;
        int ymax = -top;

        // In either axis, if the picture size is less than the view size,
        // ensure it is only allowed to scroll to between the ends
        if (xmin > xmax) xmin = xmax = (xmin + xmax) / 2;
        if (ymin > ymax) ymin = ymax = (ymin + ymax) / 2;
        return new Rect(xmin, ymin, xmax, ymax);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        setScaleParams(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), 0);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Handles both pinches and double taps; a scaleFactor of -1 means "jump to doubleTapper",
     * otherwise the current scale is multiplied and clamped to [minF, maxZoom].
     */
    private void setScaleParams(float scaleFactor, float scaleFocusX, float scaleFocusY, float doubleTapper) {
        if (pageView == null) {
            return;
        }
        isUserScaling = true;
        // Overlay layers are removed whenever zoom is, was, or is about to be above 1.
        if (scale() > 1.0f || previousScale > 1 || doubleTapper > 0) {
            pageView.layerManager().removeViews();
        }
        final float scaleBefore = scale();
        // The PageView width at scale 1; in landscape panorama mode, a page narrower than the
        // container sets the minimum zoom to fill its width (container 1200, width 600 gives minF
        // 2).
        final float firstWidth = pageView.getWidth() / scaleBefore;
        float minF = 1.0f;
        if (getWidth() > 0 && firstWidth < getWidth() && descriptor.isPanorama() && Device.getInstance().isLandscape()) {
            // for doubleTapZoom panorama device landscape
            minF = getWidth() / firstWidth; // to fill with
            if (doubleTapper < minF) doubleTapper = minF;
        }
        float maxF = MuPDFSettings.getInstance().getMaxZoom();
        if (isDoubleTapZoom(scaleFactor)) {
            setScale(doubleTapper);
            isUserScaling = false;
        } else {
            setScale(Math.min(Math.max(scale() * scaleFactor, minF), maxF));
        }

        pagingController().refresh();

        // Keeps the point under the focus fixed: a point xr pixels from the page left lands at
        // xr*c after scaling, so the offset shifts by xr - xr*c; xr 100 with zoom going 1 to 2
        // shifts by -100.
        final float scaleFactorCorrection = scale() / scaleBefore;
        int xr = (int) scaleFocusX - (pageView.getLeft() + mXScroll);
        int yr = (int) scaleFocusY - (pageView.getTop() + mYScroll);
        mXScroll += (xr - xr * scaleFactorCorrection);
        mYScroll += (yr - yr * scaleFactorCorrection);

        getLogger().verbose("::setScaleParams -> clearPatchViewController");
        // clear patch
        runFirstOnEventOmitter("ZoomStart", () -> {
            pageView.clearPatchViewController(true);
        }, 500);

        runLastOnEventOmitter("Zoom", () -> {
            final float current = scale();
            if (current <= 1 && !isPanorama()) {
                pageView.clearPatchViewController(false);
                getLogger().verbose("::setScaleParams, runLast if scale <= 1 -> clearPatchViewController");
            }
            isUserScaling = false;
            previousScale = current;
        }, 500);
    }

    public boolean isPanorama() {
        return descriptor != null && descriptor.isPanorama();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Pending offsets are discarded when a pinch starts, so only the focus correction in
        // setScaleParams moves the page during the pinch.
        isUserScaling = true;
        mYScroll = mXScroll = 0;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        isUserScaling = false;
    }

    @Override
    public void setPageDoubleTap(MotionEvent motionEvent) {
        setScaleParams(-1, motionEvent.getX(), motionEvent.getY(), getZoomFactorForDoubleTap());
    }

    /**
     * Toggles between half the maximum zoom (doubled for landscape panorama) and 1; with maxZoom
     * 4, a tap below 2 zooms to 2, otherwise back to 1. setScaleParams may still raise the 1 to
     * minF.
     */
    private float getZoomFactorForDoubleTap() {
        Logger.getLogger(this).debug("getZoomfactorForDoubleTab");
        final float max = MuPDFSettings.getInstance().getMaxZoom() * 0.5f * (descriptor.isPanorama() && Device.getInstance().isLandscape() ? 2 : 1);
        return (scale() < max) ? max : 1.0f;
    }

    @Override
    public void setPageClick(MotionEvent motionEvent) {
        // Page taps are forwarded only when the layer setting is on and no fling is running.
        if (pageView != null && ereader != null && ereader.get() != null &&
          scroller.isFinished() && getPageDescriptor() != null &&
          InteractiveLayerManager.isLayerOn(getContext())) {

            final PointF pageSize = getPageDescriptor().getPageSizeF();
            if (pageSize != null) {
                // s is displayed pixels per page unit; a 500-unit page shown 1000 px wide at left
                // -200 maps a tap at x 300 to (300 + 200) / 2 = 250.
                final float s = pageView.getWidth() / pageSize.x;
                pageView.onPageClick(new PointF((motionEvent.getX() - pageView.getLeft()) / s, (motionEvent.getY() - pageView.getTop()) / s));
            }
        }
    }

    @Override
    public void run() {
        getLogger().verbose("::run");
        // While not stable, this steps the scroller and reposts itself each frame; the first
        // stable pass ends the loop.
        if (!isStable()) {
            performRun();
            post(this); // continue scroll/fling
        } else {
            if (getPageDescriptor() != null && ereader != null && ereader.get() != null) {
                // event omitter helps to suppress too many event calls
                runLastOnEventOmitter("Scrolled", () -> ereader.get().onScrolled(getPageDescriptor()), 100);
            }
            onSettle();
        }
    }

    private void performRun() {
        // Adds only the change since the previous step, so offsets the user added meanwhile are
        // kept.
        scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        mXScroll += (x - scrollerLastX);
        mYScroll += (y - scrollerLastY);
        scrollerLastX = x;
        scrollerLastY = y;
        requestLayout();
    }

    private boolean isUserInteracting;
    private static final int INTERACTION_END_DELAY = 500;

    private Logger getLogger() {
        return Logger.getLogger(this);
    }

    public PageDescriptor getPageDescriptor() {
        return descriptor;
    }

    private void onSettle() {
        getLogger().debug("::onSettle");
        // Checks again because onSettle is only meant to render once nothing is moving.
        if (isStable()) {
            pagingController().refresh();
            // perform patch render when we stop moving
            if (pageView != null) {
                // Panorama pages take the zoomed-in path even at scale 1.
                if (scale() > 1 || isPanorama()) {
                    pageView.onZoomedIn(scale());
                    pageView.layerManager().hide();
                } else {
                    pageView.onZoomedOut();
                }
            }
        }
    }

    private void runFirstOnEventOmitter(String tag, Runnable runnable, long runnableDelay) {
        EventOmitter eventOmitter = EventOmitter.get();
        eventOmitter.runFirst(tag, runnable, runnableDelay);
    }

    private void runLastOnEventOmitter(String tag, Runnable runnable, long runnableDelay) {
        EventOmitter eventOmitter = EventOmitter.get();
        eventOmitter.runLast(tag, runnable, runnableDelay);
    }

    public boolean isStable() {
        // may have been destroyed
        return ((lastTouchEventAction == MotionEvent.ACTION_CANCEL) || (scroller != null && scroller.isFinished() && !isUserInteracting && !isUserScaling));
    }

    public float scale() {
        return pageView != null ? pageView.scale() : 1.0f;
    }

    public void reset() {
        rescale();
        if (pageView != null) {
            scrollToTop();
            pageView.clearPatchViewController(true);
            getLogger().verbose("::reset -> clearPatchViewController");
            pageView.hideInteractiveLayers();
        }
        getLogger().info("Page " + getPage() + " reset.");
    }

    private void scrollToTop() {
        // Posted so it runs after pending layout work; the huge velocities push the scroller to
        // its maximum offsets, which align the page's top-left with the container.
        post(() -> {
                        // scroll to 0x,0y
                        fling(100000, 100000);
                        // let it settle then adjust to stick to four corners
                        postDelayed(this::performRun, 200);
                    }
        );
    }

    public void rescale() {
        // Uses the double-tap path with a target of 1 (or minF in landscape panorama) and focus
        // 0,0, which also clears isUserScaling right away.
        setScaleParams(-1, 0, 0, 1);
    }

    public void destroy() {
        if (pageView != null && ereader != null && ereader.get() != null) {
            // prevent destroying of current Page
            if (descriptor == null || descriptor.getPage() != ereader.get().getCurrentPage()) {
                Poster.post(() -> {
                    try {
                        pageView.destroy();
                        pageView = null;
                        ereader.clear();
                    } catch (Exception e) {
                        getLogger().error(e);
                    }
                });
            }
        }
    }

    private void setScale(float scale) {
        if (pageView != null) {
            pageView.setScale(scale);
        }
    }

    public void onPageChanged(PageDescriptor pageDescriptor) {
        // Does nothing for a null descriptor or the same page number; otherwise the existing
        // PageView is reused and rebound, and zoom and position are reset.
        if (pageDescriptor != null && getPage() != pageDescriptor.getPage()) {
            final boolean wasPanorama = isPanorama();
            getLogger().debug(String.format("::onPageChanged, oldPage: %s, newPage: %s wasPanorama: %b", getPage(), pageDescriptor.getPage(), wasPanorama));
            setPageDescriptor(pageDescriptor);
            updatePageView();
            reset();
        }
    }

    private boolean isDoubleTapZoom(float scaleFactor) {
        // -1 is the marker that setPageDoubleTap and rescale pass instead of a pinch factor.
        return (scaleFactor == -1);
    }

    public void setPageDescriptor(PageDescriptor pageDescriptor) {
        this.descriptor = pageDescriptor;
    }

    public void updatePageView() {
        // Only the constructor's first call finds pageView null; later calls rebind the existing
        // view, refresh its background and layers, and delete its search boxes.
        if (pageView != null) {
            pageView.setDescriptor(descriptor);
            pageView.setBackgroundBitmap();
            getLogger().verbose("::updatePageView -> clearPatchViewController");
            pageView.refreshLayerManager();
            pageView.deleteSearchBoxes();
        } else {
            pageView = new PageView(descriptor, ereader.get());
        }
        getLogger().debug("::updatePageView: " + getPage());
    }

    public void onViewDisappeared() {
        // Position is reset on the next frame, and the PageView is told about it now.
        scrollToTop();
        if (pageView != null) pageView.onViewDisappeared();
    }
}
