/*
 * Shows one e-reader page as a layout that stacks a full-page background image, an optional
 * search-highlight overlay, zoom patches from PatchViewController and interactive layers from
 * InteractiveLayerManager. setBackgroundBitmap is the central decision point: with no rendered
 * image it shows a low-quality preview and asks the Ereader to render the PDF page, and once
 * rendering reports back it loads the rendered image through Glide. Zooming runs through
 * renderPatches and onPatchesRendered, which re-enter setBackgroundBitmap and showSearchResults.
 * Most view changes are posted to the main thread, and destroy clears the images before setting
 * the Ereader, handler and layer manager references to null.
 */
package de.pelsavia.framework.module.ereader.nativeApi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.artifex.mupdf.fitz.Quad;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.ereader.data.PageData;
import de.pelsavia.framework.module.ereader.render.Quality;
import de.pelsavia.framework.module.ereader.render.RenderTaskCallback;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.module.ereader.ui.EventOmitter;
import de.pelsavia.framework.module.ereader.ui.InteractiveLayerManager;
import de.pelsavia.framework.utility.MemoryCounselor;

import java.io.File;

import needle.Needle;

public class PageView extends RelativeLayout implements IPageView, IPageViewLayer, RenderTaskCallback {

    private InteractiveLayerManager layerManager;
    protected PageDescriptor descriptor;
    /**
     * Starts as an empty array so bringSearchViewToFront and showSearchResults return early until
     * setSearchBoxes supplies results; each inner array holds quads in page coordinates.
     */
    private Quad[][] searchBoxes = new Quad[0][0];
    private View searchView;
    private Ereader ereader;
    /**
     * Bound to the main looper; renderPatches posts onRenderBackground through it, and destroy
     * sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An empty string selects HIGHLIGHT_COLOR; any other value goes through Color.parseColor each
     * time the overlay draws.
     */
    private String highlightColor = "";
    /**
     * Added around each search quad in page units, before the quad is scaled to view pixels.
     */
    private int highlightMargin = 0;
    private PatchViewController patchViewController = null;
    /**
     * Set by setBackgroundBitmap, so onLayout starts loading only until the first call and
     * afterwards only hides the progress bar; destroy resets it.
     */
    private boolean areImagesAdded = false;
    /**
     * Zoom factor, 1 when unzoomed; it shrinks the Glide target size and decides whether patches
     * are kept or cleared.
     */
    private float scale = 1f;
    private OpaqueImageView backgroundBitmapHolder;
    /**
     * Page number while a high-res load block runs on the main thread, 0 otherwise;
     * setBackgroundBitmap skips its loading branch while this equals the descriptor's page.
     */
    private int currentlySettingPage = 0;
    /**
     * Last high-res request; its PageKey signature records which page it was built for, and it is
     * null after a preview load or a Glide clear.
     */
    private RequestBuilder<Drawable> glideRequest = null;
    /**
     * Lets clearBackgroundBitmap clear the current page too, which it otherwise refuses.
     */
    private boolean destroying = false;
    private boolean isStable;
    /**
     * True after releaseResources and false once a high-res image is loaded; the search overlay
     * draws nothing while it is true.
     */
    private boolean isPageBlank;

    public PageView(PageDescriptor descriptor, Ereader ereader) {
        super(ereader.getContext());
        // A null descriptor is replaced by an empty one, so most methods can call descriptor
        // without a null check.
        this.descriptor = descriptor == null ? new PageDescriptor() : descriptor;
        this.ereader = ereader;

        layerManager = new InteractiveLayerManager(this);
        initBackgroundBitmapHolder();
        // Posted so the image view is added from the message queue after construction rather than
        // inside the constructor.
        post(() -> addView(backgroundBitmapHolder));

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private void initBackgroundBitmapHolder() {
        backgroundBitmapHolder = new OpaqueImageView(ereader.getContext());
        // FIT_START anchors the image at the top-left corner instead of centring it.
        backgroundBitmapHolder.setScaleType(ImageView.ScaleType.FIT_START);
    }

    /**
     * Builds a fresh snapshot for the patch controller on each call, so it reflects the current
     * size, visible frame, scale and panorama flag.
     */
    private PageData getPageData() {
        return new PageData.Builder()
            .ePaperId(ereader().getEpaperId())
            .width(getWidth())
            .height(getHeight())
            .visibleFrame(getVisibleFrame())
            .uri(getPageDescriptor().getUri())
            .scale(scale)
            .isPanorama(isPanorama())
            .build();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are not measured here; getSize picks each dimension, so a page size of 800x1200
        // under an UNSPECIFIED spec measures as 800x1200.
        setMeasuredDimension(
            getSize(widthMeasureSpec, Axis.X),
            getSize(heightMeasureSpec, Axis.Y)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        getLogger().verbose("::onLayout, page " + (descriptor != null ? descriptor.getPage() : 0));

        float width = r - l;
        float height = b - t;
        // Children are laid out only for a positive size, and each fills the whole page so the
        // overlay, background and layers share one coordinate space.
        if (width > 0 && height > 0) {
            try {
                if (searchView != null) {
                    searchView.layout(0, 0, (int) width, (int) height);
                }

                if (backgroundBitmapHolder != null) {
                    backgroundBitmapHolder.layout(0, 0, (int) width, (int) height);
                }

                if (patchViewController != null) {
                    // The grid receives page data only while the page is stable, and null
                    // otherwise.
                    patchViewController.layoutGrid(isStable ? getPageData() : null);
                }

                layerManager.layout((int) width, (int) height);
            } catch (Exception e) {
                getLogger().error(e);
            }
        }

        // The first layout triggers image loading; later layouts only hide the progress bar.
        if (!areImagesAdded) {
            setBackgroundBitmap();
        } else {
            ereader.hideProgressBar();
        }
    }

    public void releaseResources() {
        try {
            // Set at once, before the posted block runs, so the search overlay stops drawing
            // immediately.
            isPageBlank = true;

            post(() -> {
                clearBackgroundBitmap();
                getLogger().verbose("::releaseResources -> clearPatchViewController");
                clearPatchViewController(true);
                layerManager.removeViews();
                // Keeps a page size available for getSize and the overlay scale after the images
                // are released.
                if (descriptor.getPageSize() == null) {
                    descriptor.setPageSize(ereader().pageFrameSize());
                }
            });

        } catch (Exception e) {
            Logger.getLogger(PageView.class).panic(e);
        }
    }

    private enum Axis {X, Y}

    public void setBackgroundBitmap() {
        areImagesAdded = true;
        // Only pages within one of the current page load; with current page 5, pages 4 to 6
        // continue and page 7 returns, with areImagesAdded already set.
        if (Math.abs(ereader().getCurrentPage() - descriptor.getPage()) > 1) {
            return;
        }

        getLogger().debug("::setBackgroundBitmap on page " + descriptor.getPage());
        if (ereader() != null && ereader().getCurrentPage() == descriptor.getPage()) {
            ereader().showProgressBar(500);
        }

        try {
            if (backgroundBitmapHolder == null) {
                initBackgroundBitmapHolder();
                post(() -> addView(backgroundBitmapHolder));
                requestLayout();
                getLogger().debug("::setBackgroundBitmap -> backgroundBitmapHolder == null, initializing and requesting layout");
            }
            // Skips loading while a high-res load for this same page is in progress.
            if (backgroundBitmapHolder != null && ereader() != null && currentlySettingPage != descriptor.getPage()) {
                Drawable drawable = backgroundBitmapHolder.getDrawable();
                Quality quality = backgroundBitmapHolder.quality();

                boolean isRendered = ereader().getCreator().isRendered(descriptor);
                boolean pageKeyChanged = hasPageKeyChanged();

                // No image yet: load high-res if rendered, else preview plus PDF render; a NORMAL
                // image for the same page key needs nothing; otherwise load high-res if rendered,
                // else render, showing the preview only when the key changed.
                if (drawable == null) {
                    if (isRendered) {
                        setHighResBackgroundBitmap();
                        showSearchResults();
                    } else {
                        setPreviewBackgroundBitmap();
                        setPdfPage();
                    }
                } else if (quality == Quality.NORMAL && !pageKeyChanged) {
                    ereader().hideProgressBar();
                } else if (isRendered) {
                    setHighResBackgroundBitmap();
                    showSearchResults();
                } else {
                    if (pageKeyChanged) {
                        setPreviewBackgroundBitmap();
                    }
                    setPdfPage();
                }
            }

            // Unzoomed non-panorama pages need no patches, so they are cleared without forcing.
            if (scale == 1 && !isPanorama()) {
                getLogger().verbose("::setBackgroundBitmap, scale == 1 -> clearPatchViewController");
                clearPatchViewController(false);
            }
        } catch (Exception e) {
            getLogger().error(e);
            // Reset so a failed attempt does not block the next call through the page check above.
            currentlySettingPage = 0;
        }
    }

    // True unless the current high-res request was made for this page
    private boolean hasPageKeyChanged() {
        if (glideRequest != null) {
            // Relies on PageKey equality, so a request built for page 3 matches a new PageKey(3).
            return !glideRequest.getSignature().equals(new PageKey(descriptor.getPage()));
        }
        return true;
    }

    @Override
    public void onPdfRendered(int page, String pdfPath) {
        getLogger().info("PageView::onPdfRendered → pdfPath = " + pdfPath + ",  descriptor == " + descriptor);
        // When the creator confirms the render, the PDF path is stored in the descriptor and
        // missing cache files are requested; otherwise rendering is started again through
        // setPdfPage.
        if (ereader() != null && ereader().getCreator().isRendered(getContext(), page, pdfPath)) {
            if (descriptor != null && !TextUtils.isEmpty(pdfPath)) {
                descriptor.imagePaths().setPath(pdfPath);
            }

            ereader().renderMissingCacheFiles();
        } else {
            setPdfPage();
        }
    }

    public void setPdfPage() {
        int page = descriptor.getPage();

        if (ereader() != null) {
            ereader().onRenderBackground(descriptor);

            // An existing PDF renders with this view as the callback, ending in onPdfRendered;
            // otherwise it is stored first and completion posts setBackgroundBitmap.
            if (ereader().getCreator().pdfExists(getContext(), page)) {
                ereader().renderPdf(this, page);
            } else {
                ereader().storeAndRenderPdf((pageIndex, pdfPath) -> post(this::setBackgroundBitmap), page);
            }
        }
    }

    public void setSearchBoxes(Quad[][] searchBoxes) {
        if (searchBoxes != null) {
            // A null argument keeps the previous boxes; clone copies only the outer array, so the
            // inner Quad arrays are shared.
            this.searchBoxes = searchBoxes.clone();
        }

        bringSearchViewToFront();
    }

    public void deleteSearchBoxes() {
        // Runs on the main thread; clearing searchView makes the next showSearchResults build a
        // new overlay.
        Needle.onMainThread().execute(() -> {
            if (searchView != null) {
                removeView(searchView);
                searchView = null;
                invalidate();
            }
        });
    }

    @Override
    public Rect getVisibleFrame() {
        Point size;
        if (ereader() != null) {
            size = ereader().pageFrameSize();
        } else {
            size = new Point();
        }
        // Expresses the Ereader's frame in this view's coordinates: with left at -200 and a
        // 1080x1920 frame the result is (200, 0, 1280, 1920).
        return new Rect(-getLeft(), -getTop(), size.x - getLeft(), size.y - getTop());
    }

    @Override
    public int getPage() {
        return descriptor.getPage();
    }

    @Override
    public Activity getActivity() {
        if (ereader() == null) getLogger().error("::getActivity -> ereader == null!");
        return ereader() != null ? ereader().getActivity() : null;
    }

    public void renderPatches(float zoomScale) {
        // Stored first so getPageData and later clear checks see the new zoom.
        this.scale = zoomScale;

        if (ereader() == null) {
            getLogger().error("Konnte das Rendering des sichtbaren Bereichs nicht durchführen, da die Referenz auf den Controller fehlt.");
            return;
        }

        handler.post(() -> ereader().onRenderBackground(descriptor));

        // Patches render only above scale 1 or for panoramas; the controller is created once and
        // reused.
        if (zoomScale > 1f || isPanorama()) {
            if (patchViewController == null && ereader() != null) {
                patchViewController = new PatchViewController(this);
            }

            patchViewController.render(getPageData(), PatchViewController.RenderStatus.VisibleFrame);
        }
    }

    public boolean isPanorama() {
        return descriptor != null && descriptor.isPanorama();
    }

    @Override
    public PageDescriptor getPageDescriptor() {
        return descriptor == null ? new PageDescriptor() : descriptor;
    }

    public void clearBackgroundBitmap() {
        // The current page keeps its image unless the view is being destroyed.
        if (!destroying && ereader() != null && ereader().getCurrentPage() == descriptor.getPage()) {
            Logger.getLogger(this).debug("::clearBackgroundBitmap -> won'nt clear current view, page " + descriptor.getPage());
            return;
        }

        try {
            EreaderActivity activity = ereader().getActivity();
            if (backgroundBitmapHolder != null) {
                // Without a live activity the holder is cleared directly, because Glide cannot be
                // bound to a destroyed activity.
                if (activity == null || activity.isDestroyed()) {
                    backgroundBitmapHolder.clear();
                } else {
                    Logger.getLogger(this).debug("::clearBackgroundBitmap -> Glide::clear, page " + descriptor.getPage());
                    try {
                        Glide.with(activity).clear(backgroundBitmapHolder);
                        // Nulling the request makes hasPageKeyChanged report true, so the next
                        // setBackgroundBitmap loads again.
                        glideRequest = null;
                    } catch (Exception e) {
                        getLogger().error(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.getLogger(PageView.class).error(e);
        }
    }

    @Override
    public Ereader ereader() {
        return ereader;
    }

    public void hideUrlContentLayer() {
        layerManager.hideUrlContentLayer();
    }

    @Override
    public void drawInteractiveLayers() {
        layerManager.draw();
    }

    public void hideInteractiveLayers() {
        layerManager.removeViews();
    }

    public void onPageClick(PointF point) {
        layerManager.checkClickPoint(point);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    public Ereader getEreader() {
        return ereader;
    }

    private Logger getLogger() {
        return Logger.getLogger(this);
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHighlightMargin(int margin) {
        this.highlightMargin = margin;
    }

    public void setPreviewBackgroundBitmap() {
        post(() -> {
            EreaderActivity activity = ereader().getActivity();
            if (backgroundBitmapHolder != null && descriptor.imagePaths() != null && !TextUtils.isEmpty(descriptor.imagePaths().previewPath())) {
                if (activity != null && !activity.isDestroyed()) {
                    RequestManager requestManager = Glide.with(activity);
                    // Dropping the high-res request marks the page key as changed, so a later
                    // setBackgroundBitmap still loads the full image over the preview.
                    glideRequest = null;
                    requestManager
                        .load(descriptor.imagePaths().previewPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(backgroundBitmapHolder);

                    // LOW quality keeps the NORMAL shortcut in setBackgroundBitmap from treating
                    // the preview as final.
                    backgroundBitmapHolder.setQuality(Quality.LOW);
                }
            }
        });
    }

    public void setHighResBackgroundBitmap() {
        // Page and path are captured before posting, so the block loads the file for the page
        // current at call time.
        int page = descriptor.getPage();
        String path = descriptor.imagePaths().path();

        getLogger().debug("::setHighResBackgroundBitmap on page " + page);
        // The memory check runs on the calling thread; the toast is shown later, inside the posted
        // block.
        boolean wouldBeCritical = MemoryCounselor.clearGlideMemoryIfCritical(ereader().getActivity());
        post(() -> {
            currentlySettingPage = page;
            if (ereader() != null && !ereader().isDestroyed() && backgroundBitmapHolder != null) {
                if (wouldBeCritical) {
                    ereader().showMemoryCriticalToast();
                }
                if (new File(path).exists()) {
                    EreaderActivity activity = ereader().getActivity();
                    if (activity == null) {
                        clearBackgroundBitmap();
                        return;
                    }

                    RequestManager requestManager = Glide.with(activity);
                    requestManager.clear(backgroundBitmapHolder);
                    glideRequest = requestManager
                        .asDrawable()
                        .signature(new PageKey(page));
                    glideRequest
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override((int) (getWidth() / scale), (int) (getHeight() / scale))
                        .into(backgroundBitmapHolder);

                    backgroundBitmapHolder.setQuality(Quality.NORMAL);
                    isPageBlank = false;

                    // The descriptor may have been switched to another page while the block was
                    // queued; only a matching page is reported as rendered.
                    if (descriptor.getPage() == page) {
                        ereader().onBackgroundRendered(descriptor);
                    }
                    ereader().hideProgressBar();
                } else {
                    // A missing image file restarts the PDF render instead of loading.
                    setPdfPage();
                }
            }
            currentlySettingPage = 0;
            // If no request was made for the current page, for example because the descriptor
            // changed, loading runs again.
            if (hasPageKeyChanged()) {
                setBackgroundBitmap();
            }
        });
    }

    public void showSearchResults() {
        Needle.onMainThread().execute(() -> {
            // No overlay is built or raised while there are no search results.
            if (searchBoxes == null || searchBoxes.length <= 0) return;

            if (searchView == null) {
                Paint paint = new Paint();
                searchView = new View(ereader.getContext()) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        super.onDraw(canvas);

                        // Maps page units to view pixels: with a 1080 px view and a 540-unit page
                        // the factor is 2, so x0 100 with margin 2 draws at 196.
                        float scale = (float) getWidth() / descriptor.getPageSize().x;
                        if (!isPageBlank && searchBoxes != null) {
                            paint.setColor(highlightColor.isEmpty() ? HIGHLIGHT_COLOR : Color.parseColor(highlightColor));
                            // Alpha 85 replaces whatever alpha the chosen color had.
                            paint.setAlpha(85);
                            for (Quad[] boxes : searchBoxes) {
                                for (Quad quad : boxes) {
                                    com.artifex.mupdf.fitz.Rect rect = quad.toRect();
                                    canvas.drawRect(
                                        (rect.x0 - highlightMargin) * scale,
                                        (rect.y0 - highlightMargin) * scale,
                                        (rect.x1 + highlightMargin) * scale,
                                        (rect.y1 + highlightMargin) * scale,
                                        paint
                                    );
                                }
                            }
                        }
                    }
                };

                // The overlay is created once and reused until deleteSearchBoxes removes it.
                addView(searchView);
                requestLayout();
            }
            bringSearchViewToFront();
        });
    }

    @Override
    public void onPatchesRendered(PatchViewController.RenderStatus status) {
        getLogger().debug("::onPatchesRendered");
        showPatchViews();

        // Interactive layers appear only after all patches are done, not after the visible frame
        // alone.
        if (status == PatchViewController.RenderStatus.Done) {
            showInteractiveLayers();
        }

        if (ereader().getCurrentPage() == descriptor.getPage()) {
            ereader().hideProgressBar();
        }

        // Re-checks the background and search overlay so they match the new patch state.
        setBackgroundBitmap();
        showSearchResults();
    }

    private void showPatchViews() {
        if (patchViewController != null) patchViewController.show();
    }

    private void hidePatchViews() {
        if (patchViewController != null) patchViewController.hide();
    }

    private void runLastOnEventOmitter(String key, Runnable runnable, long latency) {
        EventOmitter.get().runLast(key, runnable, latency);
    }

    private void bringSearchViewToFront() {
        if (searchBoxes == null || searchBoxes.length <= 0) return;

        if (searchView != null) {
            searchView.bringToFront();
            // Before Lollipop, bringToFront needs an explicit relayout and redraw to change the
            // drawing order.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                requestLayout();
                invalidate();
            }
        }
    }

    @Override
    public void destroy() {
        Poster.post(() -> {
            // The flag is set first so clearBackgroundBitmap also clears the current page, and all
            // clearing runs before the references it uses are set to null.
            destroying = true;
            hidePatchViews();
            clearPatchViewController(true);
            getLogger().debug("::verbose -> clearPatchViewController");
            clearBackgroundBitmap();
            deleteSearchBoxes();

            backgroundBitmapHolder = null;
            ereader = null;
            if (layerManager != null) layerManager.removeViews();
            layerManager = null;
            searchView = null;
            handler = null;
            areImagesAdded = false;
            scale = 1f;
        });
    }

    @Override
    public void onViewAppeared() {
        // Layers are shown before loading starts, so they are visible while the image loads.
        showInteractiveLayers();
        setBackgroundBitmap();
    }

    @Override
    public int pageWidth() {
        return getWidth();
    }

    public void clearPatchViewController(boolean force) {
        // Non-forced calls keep patches only while zoomed on the current page; at scale 2 on the
        // current page they stay.
        if (patchViewController != null && (force || scale <= 1f || ereader.getCurrentPage() != descriptor.getPage())) {
            patchViewController.setShouldRender(false);
            patchViewController.reset();
        }
    }

    protected void onZoomedIn(float newScale) {
        getLogger().verbose("::onZoomedIn. scale: " + newScale);
        renderPatches(newScale);
    }

    protected InteractiveLayerManager layerManager() {
        // The fallback manager is not stored, so each call after destroy gets a separate, new one.
        return layerManager == null ? new InteractiveLayerManager(this) : layerManager;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public float scale() {
        return scale;
    }

    boolean canScroll() {
        // True when scaled content exceeds the visible frame on either axis; a 1080 px width at
        // scale 1.5 gives 1620, wider than a 1080 frame.
        return getVisibleFrame().width() < getWidth() * scale() || getVisibleFrame().height() < getHeight() * scale();
    }

    public void showInteractiveLayers() {
        layerManager.show();
    }

    public void setDescriptor(PageDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void refreshLayerManager() {
        if (layerManager != null)
            layerManager.removeViews();

        // The old manager's views are removed before it is replaced, so its layers do not remain
        // in this layout.
        layerManager = new InteractiveLayerManager(this);
    }

    public void onZoomedOut() {
        getLogger().verbose("::onZoomedOut -> clearPatchViewController");
        // Non-forced clear keeps patches only if still zoomed on the current page.
        clearPatchViewController(false);
        showInteractiveLayers();
        setBackgroundBitmap();
    }

    public void onViewDisappeared() {
        // Reset before the forced clear, so a page returning to view starts unzoomed without
        // patches.
        scale = 1f;
        getLogger().verbose("::onViewDisappeared -> clearPatchViewController");
        clearPatchViewController(true);
    }

    public void setIsStable(boolean isStable) {
        this.isStable = isStable;
    }

    public int getSize(int measureSpec, Axis axis) {
        try {
            // Only an UNSPECIFIED spec uses the page size; EXACTLY and AT_MOST return the spec
            // size, and an error falls back to it as well.
            if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED && descriptor != null && descriptor.getPageSize() != null) {
                Point pageSize = descriptor.getPageSize();
                return axis == Axis.X ? pageSize.x : pageSize.y;
            } else {
                return MeasureSpec.getSize(measureSpec);
            }
        } catch (Exception e) {
            getLogger().error(e);
            return MeasureSpec.getSize(measureSpec);
        }
    }

    /**
     * Fallback overlay color used when highlightColor is empty; its alpha is replaced by 85 when
     * drawing.
     */
    private static final int HIGHLIGHT_COLOR = -2145029460;
}
