/*
 * Hosts an epaper as a layout that holds a view pager of per-page touch views plus the slider,
 * layers, browse buttons, loader and progress bar, and drives downloading and rendering of each
 * page's PDF into cached images. Callers set the activity, creator, epaper id and start page
 * before openEreader, which builds page descriptors from the epaper's width and height maps, sets
 * up the pager and layers on the main looper, and jumps to the start page. Pages are 1-based
 * everywhere except the pager's item index, which is the page minus one. Download and render
 * callbacks (onPdfPageDownloaded, onPdfRendered, onBackgroundRendered) feed
 * renderMissingCacheFiles until render progress reaches 100, when the loader is hidden. The shared
 * descriptorMap, keyed by page, is filled at open and after configuration changes, and finish
 * tears everything down again.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.bookmark.BookmarkActivityStarter;
import de.pelsavia.framework.module.brochure.Brochure;
import de.pelsavia.framework.module.brochure.BrochurePreviewMaker;
import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.ereader.data.Epaper;
import de.pelsavia.framework.module.ereader.data.EpaperCreator;
import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.data.PdfPageDownloadCallback;
import de.pelsavia.framework.module.ereader.nativeApi.MuPDFSettings;
import de.pelsavia.framework.module.ereader.nativeApi.PageDescriptor;
import de.pelsavia.framework.module.ereader.nativeApi.PageNavigationListener;
import de.pelsavia.framework.module.ereader.nativeApi.PageView;
import de.pelsavia.framework.module.ereader.nativeApi.PagingController;
import de.pelsavia.framework.module.ereader.nativeApi.RenderListener;
import de.pelsavia.framework.module.ereader.nativeApi.SearchTaskListener;
import de.pelsavia.framework.module.ereader.nativeApi.SearchTaskResult;
import de.pelsavia.framework.module.ereader.nativeApi.TouchView;
import de.pelsavia.framework.module.ereader.render.RenderTask;
import de.pelsavia.framework.module.ereader.render.RenderTaskCallback;
import de.pelsavia.framework.module.navigation.view.ereader.IEreaderView;
import de.pelsavia.framework.module.navigation.view.listentry.ProgressListEntry;
import de.pelsavia.framework.module.push.epaperupdate.CurrentEpaper;
import de.pelsavia.framework.module.tracking.core.BaseTracker;
import de.pelsavia.framework.module.tracking.core.TrackerManager;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.ICallback;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.StringUtilities;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.Weaver;
import de.pelsavia.framework.utility.device.Device;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.framework.utility.web.FcmsUri;
import de.pelsavia.webapp.ka.news.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import needle.Needle;

/**
 * Represents the loader and all layers (touch view, slides, ...)
 */
public class Ereader
        extends RelativeLayout
        implements
        SearchTaskListener,
        RenderListener,
        PageNavigationListener,
        BrochurePreviewMaker.IBrochurePreviewCallback,
        IEreaderView,
        ViewPager.OnPageChangeListener,
        RenderTaskCallback,
        PdfPageDownloadCallback
{
    /**
     * Bound by ButterKnife in the constructor; other code goes through viewPager(), which installs
     * the adapter on first use.
     */
    @BindView(R.id.viewPager)
    DisengageableViewPager viewPager = null;
    /**
     * Page width and height strings keyed by 1-based page; initPageDescriptor parses each pair
     * into the zoom point of that page's descriptor, and initPageDescriptors reloads both maps
     * from the epaper data.
     */
    private TreeMap<Integer, String> heightPdfs = null;
    private TreeMap<Integer, String> widthPdfs = null;
    /**
     * Extra zoom multipliers handed to MuPDFSettings by setZoomOnOrientation, picked by
     * orientation and by phone or tablet; a landscape phone gets 0.7, a landscape tablet 1.8.
     */
    private float maxZoomOnPortraitTablet = 1.25f;
    private float maxZoomOnLandscapeTablet = 1.8f;
    private float maxZoomOnPortraitSmartphone = 1.25f;
    private float maxZoomOnLandscapeSmartphone = 0.7f;
    private EpaperCreator creator = null;
    /**
     * Held weakly so this view does not keep the activity alive; isDestroyed treats a cleared
     * reference as a destroyed activity.
     */
    private WeakReference<EreaderActivity> activity = null;
    /**
     * Main-looper handler; openEreader posts its setup here so it runs after the current message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EreaderLayers ereaderLayers = null;
    private Loader loader = null;
    private EreaderButtonController buttonController = null;
    private List<String> brochures = null;
    /**
     * Requested start page; getInitPage checks it against the page range before use.
     */
    private Integer initPage = 0;
    private boolean fadeOut = false;
    private boolean isLayer = false;
    /**
     * True between the onScroll and onScrolled render callbacks.
     */
    private boolean isScrolling = false;
    /**
     * Descriptor per 1-based page, filled for every page by initPageDescriptors and lazily by
     * getPageDescriptor; renderPdf sets an entry's URI and onPdfRendered its rendered image path,
     * so a page missing here breaks both.
     */
    private Map<Integer, PageDescriptor> descriptorMap = new HashMap<>();
    private UiHelperClass uiHelperClass = new UiHelperClass();
    private int epaperId;
    @BindView(R.id.menuEpaper)
    ImageView menuOpener;
    private EpaperPageHelper epaperPageHelper = new EpaperPageHelper();
    /**
     * Page last handled by onPageSelected; 0 means none yet, and then no previous view is told it
     * disappeared.
     */
    private int lastPage = 0;
    /**
     * Shared size of the page frame, filled lazily by pageFrameSize and overwritten on
     * configuration change.
     */
    private final Point pageFrameSize = new Point();
    /**
     * Set when the orientation changes while a panorama page is shown; onPageSelected then
     * rebuilds the pager once a non-panorama page is selected.
     */
    private boolean viewPagerResetPending;
    /**
     * Set by finish; later download callbacks see it and stop the downloader instead of rendering.
     */
    private boolean isClosed = false;
    /**
     * Kept so a repeated memory warning cancels the previous toast instead of queuing another.
     */
    private Toast memoryCriticalToast = null;
    @BindView(R.id.indeterminateBar)
    ProgressBar progressBar;
    /**
     * Page recorded when a drag starts (state 1) and compared when the pager is idle again (state
     * 0).
     */
    private int pageBeforeScrollStateChange;
    /**
     * Percent of cached page images rendered, 0 to 100; once it reaches 100
     * renderMissingCacheFiles does nothing.
     */
    private int renderProgress = 0;
    /**
     * Shared between showProgressBar and hideProgressBar: a delayed show only takes effect if no
     * hide cleared the flag during the delay.
     */
    private boolean shouldShowProgressBar;
    /**
     * Weak so the slider can be collected; slider() creates a fresh one whenever the reference is
     * empty.
     */
    private WeakReference<Slider> slider;

    /**
     * True unless the config flag is set; goToNextPage uses it to decide whether paging right on
     * the last page leaves the reader or just hides the progress bar.
     */
    public boolean canGoRightOnFinalPage()
    {
        return FcmsProperties.getInstance().getBool("ereader.hideFlipButtonOnFirstAndLastPage") == false;
    }

    public Ereader(Context context)
    {
        this(context, null, 0);
    }

    public Ereader(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Inflates the ereader layout into this view and binds the annotated views only if inflation
     * returned a view; the other two constructors delegate here with null attributes and style 0.
     */
    public Ereader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        View inflation = SystemInterface.inflateLayout(getContext(), R.layout.ereader, this);

        if (inflation != null)
        {
            ButterKnife.bind(inflation);
        }

        slider = new WeakReference<>(new Slider(this));
    }

    /**
     * Needs setActivity, setCreator, setEpaperId and setInitPage called first: the posted block
     * reads the activity, the creator's epaper data and the page range.
     */
    public void openEreader()
    {
        getLogger().debug("openEreader()");
        new CurrentEpaper().set(String.valueOf(epaperId));

        ereaderLayers = null;

        loader = new Loader();

        // The zoom multiplier is set before any page view is created so the first render already
        // uses it.
        setZoomOnOrientation();

        handler.post(() ->
        {

            setVisibility(VISIBLE);

            // Without both size maps, or on an exception while building descriptors, the reader is
            // closed instead of showing pages it cannot size.
            if (initPageDescriptors() == false)
            {
                finish();
                return;
            }

            initViewPager();

            try
            {
                // A slider failure only shows a toast, so the reader still opens without it.
                if (slider() == null)
                {
                    slider = new WeakReference<>(new Slider(this));
                }

                if (slider() != null)
                {
                    slider().initLayout();
                }
            }
            catch (Exception e)
            {
                SystemInterface.showToast(getContext(), getContext().getResources().getString(R.string.slider_error), Toast.LENGTH_SHORT);
            }

            ereaderLayers =  new EreaderLayers(getContext());
            ereaderLayers.setEreader(this);

            buttonController =  new EreaderButtonController(this);

            // hideLoadingDialog returns at once if the activity has been collected.
            hideLoadingDialog(activity.get());

            File pdfDir = new File(new EpaperDirFactory(getContext()).getEpaperPdfDir(epaperId));
            // Leftover temp files in the PDF directory are removed before new rendering starts.
            this.creator.clearTempFiles(pdfDir);

            // Rendering of missing cache images starts before the jump so pages are queued while
            // the start page loads.
            renderMissingCacheFiles();

            // A start page outside the range becomes 0, which goToPage rejects and logs, leaving
            // the pager on the page initViewPager chose.
            goToPage(getInitPage());

            // The paging controller is told about the shown page and lastPage is recorded, so a
            // following onPageSelected for the same page does no repeated work.
            PagingController.instance().onPageSelected(getCurrentPageView());

            lastPage = getCurrentPage();

            showBrowseButtons();
        });
    }

    void setViewPagerItem(int page)
    {
        // Takes a 1-based page number; DisengageableViewPager.setCurrentItem subtracts one, so
        // goToPage(n) selects item n - 1, which getCurrentPage then reports as page n.
        viewPager().setCurrentItem(page);
    }

    /**
     * If the adapter is missing, the pager is rebuilt and set back to page 1, so calling this
     * before openEreader also moves the pager to the first page.
     */
    public DisengageableViewPager viewPager()
    {
        if (viewPager.getAdapter() == null)
        {
            initViewPager();
        }

        return viewPager;
    }

    private void initViewPager()
    {
        initViewPager(1);
    }

    private void initViewPager(int page)
    {
        // A new adapter replaces any previous one; its page views are created for this Ereader,
        // which it receives as owner.
        viewPager.setAdapter(new ViewPagerAdapter(this));
        viewPager.addOnPageChangeListener(this);
        // The 1-based page argument is shifted to the pager item index by
        // DisengageableViewPager.setCurrentItem, so initViewPager(1) starts on item 0, which
        // getCurrentPage reports as page 1.
        viewPager.setCurrentItem(page);
    }

    public boolean isFirstPage()
    {
        return getCurrentPage() == 1;
    }

    /**
     * finalPageNumber is -1 when no epaper is loaded, so this is then false for every real page.
     */
    public boolean isFinalPage()
    {
        return getCurrentPage() == finalPageNumber();
    }

    /**
     * Hides a loading dialog if it is shown
     * @param activity
     */
    public void hideLoadingDialog(Activity activity)
    {
        if (activity == null) return;

        // Posting to the main looper lets this be called from any thread; the dialog wrapper is
        // looked up in the activity's view tree and only hidden if present.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = () ->
        {
            final View loadingView = activity.findViewById(R.id.fragment_dialog_wrapper);
            if (loadingView != null)
            {
                loadingView.setVisibility(GONE);
            }
        };
        handler.post(runnable);
    }

    private void setMultiplierForZoom(float multiplier)
    {
        getLogger().debug("set MultiplierForZoom - rufe  MuPDFSettings.getInstance().setAdditionalZoomMultiplier mit Wert " + multiplier + " auf.");

        // The multiplier is stored in the MuPDFSettings singleton, so it applies to every page
        // rendered afterwards, not just the current one.
        MuPDFSettings.getInstance().setAdditionalZoomMultiplier(multiplier);
    }

    private void setZoomForLandscape()
    {
        if (!Device.getInstance().isPhone())
        {
            setMultiplierForZoom(maxZoomOnLandscapeTablet);
        } else{
            setMultiplierForZoom(maxZoomOnLandscapeSmartphone);
        }
    }

    private void setZoomForPortrait()
    {
        if (!Device.getInstance().isPhone())
        {
            setMultiplierForZoom(maxZoomOnPortraitTablet);
        } else{
            setMultiplierForZoom(maxZoomOnPortraitSmartphone);
        }
    }

    private void setZoomOnOrientation()
    {
        // Orientation is taken from Device here, not from this view's size as isLandscape does;
        // for example a portrait tablet gets 1.25 and a portrait phone also 1.25.
        if(Device.getInstance().isLandscape())
        {
            getLogger().debug("das Gerät ist landscape, setze maxZoom");
            setZoomForLandscape();
        }
        else
        {
            getLogger().debug("das Gerät ist portrait, setze maxZoom");
            setZoomForPortrait();
        }
    }

    private boolean initPageDescriptors()
    {
        // True only when both size maps exist and every page from 1 to finalPageNumber was
        // processed without an exception; any exception is logged and yields false.
        boolean outcome = false;

        try
        {
            this.heightPdfs = this.creator.getEpaper().getEpaperData().getPdfHeight();
            this.widthPdfs = this.creator.getEpaper().getEpaperData().getPdfWidth();

            if (heightPdfs == null || widthPdfs == null)
            {
                outcome = false;
            } else
            {
                for (int i = 1; i <= (finalPageNumber()); i++)
                {
                    initPageDescriptor(i);
                }
                outcome = true;
            }
        }
        catch (Exception ex)
        {
            Logger.getLogger(UiHelperClass.class).panic(ex);
        }

        return outcome;
    }

    /**
     * Builds one page's descriptor: thumbnail path is thumbnailDir + page + ".jpg", image path
     * cacheDir + page + ".jpg", the zoom point comes from the width and height strings, and the
     * PDF path stays empty until the file is on disk. For page 3 with width "595" and height "842"
     * the zoom point is (595, 842).
     */
    private void initPageDescriptor(int page)
    {
        int epaperId = this.epaperId;

        File pdf = new EpaperDirFactory(getContext()).getEpaperPdf(epaperId, page);

        String thumbnailPathString = new EpaperDirFactory(getContext()).getEpaperThumbnailDir(epaperId) + page + ".jpg";

        ImagePaths imagePaths = new ImagePaths(thumbnailPathString);
        imagePaths.setPage(page);

        String zoomWidthString = widthPdfs.get(page);
        String zoomHeightString = heightPdfs.get(page);

        // A page without a size entry gets no descriptor, so getPageDescriptor returns null for it
        // and the user sees a toast naming the page.
        if (zoomHeightString == null || zoomWidthString == null) {
            Toast.makeText(getContext(), String.format("Fehler: Konnte Seite %1$s nicht laden.", page), Toast.LENGTH_SHORT).show();
            getLogger().error(String.format("::initPageDescriptor -> Konnte Seite %1$s nicht laden.", page));
        }
        else {

            PointF zoomPoint = new PointF(Float.parseFloat(zoomWidthString), Float.parseFloat(zoomHeightString));

            // An empty path marks a PDF that has not been downloaded yet; renderPdf later sets the
            // descriptor's URI to the file.
            String path = "";
            if (pdf.exists()) {
                path = pdf.getAbsolutePath();
            }

            PageDescriptor descriptor = new PageDescriptor(path, page, imagePaths, zoomPoint);

            String pixelPath = new EpaperDirFactory(getContext()).getEpaperCacheDir(this.epaperId);

            descriptor.imagePaths().setPath(pixelPath + page + ".jpg");

            // Boolean.parseBoolean is false for a missing entry or any text other than "true" in
            // any case, so pages without a panorama flag are treated as normal pages.
            boolean isPanorama = Boolean.parseBoolean(creator.getEpaper().getEpaperData().getIsPanorama().get(page));

            descriptor.setPanorama(isPanorama);

            descriptorMap.put(page, descriptor);
        }
    }

    public void finish()
    {
        // Marked closed first so any download callback arriving during teardown stops the
        // downloader instead of starting a render.
        isClosed = true;

        new CurrentEpaper().clear();

        if (ereaderLayers != null)
        {
            ereaderLayers.finish();
        }

        // Layers, pager adapter and slider are finished before files are removed so no view keeps
        // using the cached images being deleted.
        viewPager().getAdapter().finish(getContext());

        if (this.slider() != null)
        {
            this.slider().finish();
        }

        if(creator != null) {
            // an epaper directory that has no path entry in the prefs is deleted
            if (creator.getEpaper() != null) {
                if (epaperId <= 0) getLogger().panic("Hier fehlt die ePaperId");

                String epaperPath = SharedPrefsController.getInstance().readEpaperPath(epaperId);
                File ePaperDir = new File(new EpaperDirFactory(getContext()).getEpaperBasePath(epaperId));
                // The directory is removed only when it exists and the prefs hold no path for this
                // epaper; an epaper with a stored path keeps its files.
                if (TextUtils.isEmpty(epaperPath) && ePaperDir.isDirectory()) {
                    getLogger().error("Das Epaper ("+epaperId+") war nicht in den Prefs vorhanden, das Verzeichnis wurde aber angelegt. Daher löschen");
                    new FileSystemHelper().deleteFolder(ePaperDir);
                }
            }
        }

        if (this.creator != null)
        {
            getLogger().debug("Downloader für die restlichen Pdfs stoppen");
            // The downloader for the remaining page PDFs is stopped and temp files in the cache
            // directory removed.
            this.creator.stopPdfDownloader();

            File dir = new File(new EpaperDirFactory(getContext()).getEpaperCacheDir(epaperId));
            this.creator.clearTempFiles(dir);
        }

        // getEpaper() may be null even when creator is set, so it is checked as in the block above.
        if (this.creator != null && this.creator.getEpaper() != null && this.creator.getEpaper().getDownloadTask() != null)
        {
            this.creator.getEpaper().getDownloadTask().interrupt();
        }

        SystemInterface.deleteAllNotifications(getContext());

        uiHelperClass.hide(this.findViewById(R.id.loader));

        // Pending render tasks in Weaver and queued events in EventOmitter are dropped so nothing
        // from this epaper runs after close.
        Weaver.clear();
        EventOmitter.get().clear();
    }

    public void onConfigurationChanged()
    {
        // The new frame size is stored right away because page views sized after the rotation read
        // it through pageFrameSize.
        this.pageFrameSize.x = this.getWidth();
        this.pageFrameSize.y = this.getHeight();

        // The current page is captured before the rebuild so the new pager opens on the same page.
        int page = this.getCurrentPage();

        TouchView touchView = getTouchView(page);

        // A panorama page keeps its views for now; the rebuild is deferred until a non-panorama
        // page is selected in onPageSelected.
        if ((touchView != null) && touchView.isPanorama())
        {
            viewPagerResetPending = true;
        }
        else
        {
            // Adapter resources are released before the descriptors are rebuilt and a new adapter
            // is installed at the saved page.
            releaseResources();

            this.initPageDescriptors();

            this.initViewPager(page);
        }

        if (touchView != null)
            touchView.reset();

        // The zoom multiplier follows the new orientation and the paging controller is refreshed
        // after the pager may have been replaced.
        setZoomOnOrientation();

        PagingController.instance().refresh();
    }

    public int getCurrentPage()
    {
        // Converts the pager's 0-based item to a 1-based page: item 4 is page 5.
        return this.viewPager().getCurrentItem() + 1;
    }

    /**
     * The page count is the epaper's page list index; -1 when the creator or epaper is missing,
     * which makes range checks fail.
     */
    int finalPageNumber()
    {
        if (creator == null || creator.getEpaper() == null)
        {
            getLogger().error("Kann keine letzte Seite bestimmen: entweder eController oder das ePaper sind null!");
            return -1;
        }

        return creator.getEpaper().getEpaperData().getPageListIndex();
    }

    @Override
    public void onRenderBackground(PageDescriptor page)
    {
        if(page != null) {
            Logger.getLogger(this).debug("onBackgroundRenderStart " + page.getUri());
        }
    }

    @Override
    public void onBackgroundRendered(PageDescriptor page)
    {
        getLogger().debug("onBackgroundRenderEnd " + page.getUri());

        if (creator.getEpaper() == null)
        {
            getLogger().panic("ePaper ist null: wir haben ein Problem ... ");
            return;
        }

        TouchView currentTouchView = getCurrentTouchView();

        // A panorama page shown in landscape at scale 1 is rescaled once its background is ready;
        // a page the user has already zoomed is left as is.
        if (page.isPanorama() && isLandscape() && currentTouchView != null && currentTouchView.scale() == 1)
        {
            currentTouchView.rescale();
        }

        hideProgressBar();

        // After 350 ms the page view current at that time, which may differ from the rendered one
        // if the user paged meanwhile, shows its interactive layers and, for a panorama, renders
        // its patches at its scale.
        postDelayed(() -> {
            PageView pageView = getCurrentPageView();

            if (pageView != null)
            {
                pageView.showInteractiveLayers();
            }

            if(pageView != null && pageView.isPanorama())
            {
                pageView.renderPatches(pageView.scale());
            }
        }, 350);
        renderMissingCacheFiles();
    }

    @Override
    public void onScroll(PageDescriptor page)
    {
        isScrolling = true;

    }

    @Override
    public void onScrolled(PageDescriptor page)
    {
        isScrolling = false;
    }

    @Override
    public void onPageClick(PageDescriptor page, PointF location, MotionEvent event)
    {
        // Clicks reach the page view only while interactive layers are switched on in the
        // settings.
        if (InteractiveLayerManager.isLayerOn(getContext()) == false)
        {
            getLogger().info("Es sind keine interaktiven Layer an, daher werden die Klicks nicht weitergereicht.");
            return;
        }

        getCurrentPageView().onPageClick(location);
    }

    private boolean canChangePage(int page)
    {
        // Valid pages run from 1 to the page list index inclusive; with 24 pages, 0 and 25 are
        // rejected.
        return page <= creator.getEpaper().getEpaperData().getPageListIndex()
                && page >= 1;
    }

    public PageDescriptor getPageDescriptor(int page)
    {
        // Descriptors missing from the map are built on demand; an exception is logged and the
        // result is null.
        if (descriptorMap.containsKey(page) == false) {
            try {
                initPageDescriptor(page);
            } catch (Exception e) {
                getLogger().error(e);
            }
        }

        return descriptorMap.get(page);
    }

    public PageDescriptor getCurrentPageDescriptor()
    {
        return getPageDescriptor(getCurrentPage());
    }

    public boolean isLandscape()
    {
        // Decided by this view's aspect ratio: 1280 by 800 gives 1.6, so landscape; a square view
        // is portrait. Before layout both sizes are 0, 0/0 is NaN, and the comparison is false.
        return (float) getWidth() / (float) getHeight() > 1f;
    }


    @Override
    public void showIndex()
    {
        // Open layers and a shown slider are closed first so the index is the only overlay.
        this.closeLayers();

        if (slider() != null && this.slider().isShown())
        {
            toggleSlider();
        }

        ereaderLayers.showIndex(this, creator.getEpaper().getEpaperData().getRessortIndexMap());
    }

    @Override
    public void showSlider()
    {
        closeLayers();
        toggleSlider();
    }

    public void openSearchLayer(String queryString, Integer selectedPage)
    {
        EreaderSearcher searcher = new EreaderSearcher();

        searcher.openSearchLayer(this, queryString, selectedPage);
    }

    public void toggleSlider()
    {
        // Does nothing until openEreader has created the layers and button controller.
        if (ereaderLayers == null || slider() == null || buttonController == null)
        {
            return;
        }

        // Browse buttons are hidden while the slider is open and shown again when it closes.
        if (slider().isShown() == false)
        {
            slider().open();
            hideBrowseButtons();
        }
        else
        {
            slider().hideSlider();
            showBrowseButtons();
        }
    }

    public void goToPage(int newPage)
    {
        // The progress bar only appears if still wanted after 500 ms, so a page that is ready
        // sooner never flashes it.
        showProgressBar(500);

        int currentPage = getCurrentPage();

        getLogger().debug("goToPage(" + currentPage + ", " + newPage + ")");

        this.fadeOut = false;

        // Out-of-range pages are only logged; the pager does not move.
        if (canChangePage(newPage))
        {
            try
            {
                setViewPagerItem(newPage);
            }
            catch (Exception e)
            {
                getLogger().error(e);
            }

            this.showBrowseButtons();
        }
        else
        {
            getLogger().error("Konnte nicht auf diese Seite wechseln: targetPage -> " + newPage);
        }
    }

    private void logNativeEvent()
    {
        try
        {
            // Tracking failures are printed and swallowed so page changes continue.
            String extPixel = creator.getEpaper().getEpaperData().getExtPixel();
            TrackerManager.logNativeEvent(BaseTracker.NativeEvent.EreaderViewAppeared, extPixel, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchResult(SearchTaskResult taskResult, boolean error)
    {
        PageView pageView = getCurrentPageView();

        // Boxes are drawn only when a page view is shown and its page equals the result's page
        // number; results for other pages are dropped.
        if ((pageView == null)
                || (taskResult == null)
                || (pageView.getPage() != taskResult.getPageNumber()))
        {
            return;
        }

        pageView.setHighlightColor(getResources().getString(R.color.highlightingColor));
        pageView.setHighlightMargin((int) getResources().getDimension(R.dimen.margin_search_result));

        this.ereaderLayers.drawSearchBoxes(taskResult, pageView);
    }

    @Override
    public void onPdfPageDownloaded(int downloadedPage)
    {
        Logger.getLogger(Ereader.class).debug("onPdfPageDownloaded (" + downloadedPage + ")");

        // After finish, a late download stops the downloader instead of rendering.
        if (this.isClosed)
        {
            this.creator.stopPdfDownloader();
            return;
        }

        File pdfFile = new EpaperDirFactory(getContext()).getEpaperPdf(epaperId, downloadedPage);

        // Only a page whose cached image is not yet rendered is sent to renderPdf, with this view
        // as callback, so onPdfRendered follows.
        if (creator.isRendered(getContext(), downloadedPage, pdfFile.getAbsolutePath()) == false)
        {
            renderPdf(this, downloadedPage);
        }
    }

    /**
     * Logs and returns before openEreader has created the layers.
     */
    public void closeLayers()
    {
        if (ereaderLayers == null)
        {
            getLogger().panic("konnte Layers nicht schließen, da mainEreaderLayer == null");
            return;
        }

        ereaderLayers.closeAllLayers();
    }

    protected void showBrowseButtons()
    {
        // Before openEreader there is no controller, so the call is logged and ignored.
        if (buttonController == null)
        {
            getLogger().error("Konnte Blätterbuttons nicht anzeigen.");
            return;
        }

        buttonController.show();
    }

    protected void hideBrowseButtons()
    {
        if (buttonController == null)
        {
            getLogger().error("Konnte Blätterbuttons nicht ausblenden.");
            return;
        }

        buttonController.hide();
    }

    @Override
    public void enableInteractiveLayer()
    {
        try {
            if (ereaderLayers == null)
            {
                getLogger().error("Fehler beim Einschalten der interaktiven Bereich, da mainEreaderLayer == null");
                return;
            }

            // Layers are drawn only while the slider is hidden; errors such as a missing current
            // page view are logged.
            if (slider() != null && slider().isShown() == false)
            {
                getCurrentPageView().drawInteractiveLayers();
            }
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    @Override
    public void disableInteractiveLayer() {
        try {
            if (this.ereaderLayers == null)
            {
                getLogger().error("Fehler beim Ausschalten der interaktiven Bereich, da mainEreaderLayer == null");
                return;
            }

            getCurrentPageView().hideInteractiveLayers();
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    public void onGoRightOnFinalPage()
    {
        String goToLastPageUrlSet = FcmsProperties.getInstance().getString("ereader.gotoLastPageUrl");

        // The literal text "null" from the config counts as no URL, so an empty string goes to
        // buildBaseUrl.
        if ("null".equals(goToLastPageUrlSet))
        {
            goToLastPageUrlSet = "";

        }

        if (this.activity.get() != null)
        {
            this.activity.get().getBackToParentActivity(BaseClass.getInstance().buildBaseUrl(goToLastPageUrlSet));
        }
    }

    public void setActivity(EreaderActivity activity)
    {
        this.activity = new WeakReference<EreaderActivity>(activity);
    }

    public EreaderLayers getEreaderLayers() { return ereaderLayers; }

    public void setCreator(EpaperCreator creator)
    {
        this.creator = creator;
    }

    public EpaperCreator getCreator()
    {
        return creator;
    }

    public Slider slider()
    {
        if (slider == null || slider.get() == null)
        {
            // A fresh slider is created whenever the reference is empty; since it is only weakly
            // held it can be collected before get() reads it, so callers still check for null.
            slider = new WeakReference<>(new Slider(this));
        }

        return slider != null ? slider.get() : null;
    }

    public EreaderActivity getActivity() { return activity.get(); }

    public Loader getLoader() { return loader; }

    public void setBrochures(List<String> brochures)
    {
        this.brochures = brochures;
    }

    public List<String> getBrochures() { return brochures; }

    @Override
    public void finished(Brochure brochure)
    {
        // Once a brochure preview is finished its preview is recycled.
        brochure.getPreview().recycle();
    }

    @Override
    public void notifyUser()
    {
        StringUtilities stringUtilities = new StringUtilities();

        // The placeholder "bibliothek_reg" in the toast text is replaced by the library name
        // resource.
        String toastString = stringUtilities.replaceStringPattern(getResources().getString(R.string.brochure_notify_toast), "bibliothek_reg", getResources().getString(R.string.final_name_bibliothek));

        SystemInterface.showToast(getContext(), toastString, Toast.LENGTH_LONG);
    }

    private Logger getLogger()
    {
        return Logger.getLogger(this);
    }

    public void setInitPage(Integer initPage)
    {
        this.initPage = initPage;
    }

    /**
     * Page the epaper starts on, or 0 if the configured page doesn't exist.
     */
    private Integer getInitPage()
    {
        return canChangePage(this.initPage) ? this.initPage : 0;
    }

    public Map<Integer, PageDescriptor> getDescriptorMap()
    {
        return descriptorMap;
    }

    public boolean isFadeOut()
    {
        return fadeOut;
    }

    public void setFadeOut(boolean value)
    {
        this.fadeOut = value;
    }

    public boolean isLayer()
    {
        return isLayer;
    }

    public void setIsLayer(boolean value)
    {
        this.isLayer = value;
    }

    public boolean isScrolling()
    {
        return isScrolling;
    }

    /**
     * Stores the current page's PDF; the callback then reports an already rendered page to
     * renderCallback with a null path or renders it, and afterwards requests the remaining PDFs.
     * Does nothing without a creator.
     */
    public void storeAndRenderPdf(RenderTaskCallback renderCallback, int page)
    {
        if (creator == null)
        {
            return;
        }

        int epaperId = this.epaperId;

        final String epaperPdfDir = new EpaperDirFactory(getContext()).getEpaperPdfDir(epaperId);

        ICallback storePdfCallback = ignored -> {

            // The stored file is the PDF directory with any trailing slash removed plus "/" + page
            // + ".pdf"; page 7 gives ".../7.pdf".
            String path = FcmsUri.removeTrailingSlash(epaperPdfDir) + "/" + page + ".pdf";
            File pdfFile = new File(path);

            getLogger().debug("::storeAndRenderPdf -> storePdfCallback called for page " + page + ", pdfExists:" + pdfFile.exists());

            if (creator.isRendered(getContext(), page, path))
            {
                if (renderCallback != null)
                {
                    getLogger().debug("::storeAndRenderPdf, storePdfCallback -> Calling renderCallback.onPdfRendered for page " + page);
                    renderCallback.onPdfRendered(page, null);
                }
            }
            else
            {
                getLogger().debug("::storeAndRenderPdf, storePdfCallback -> starting to render page " + page);

                renderPdf(renderCallback, page);
            }

            // EpaperPageHelper computes where the background download of the remaining PDFs
            // continues, from the next page, the start page and the last page.
            int nextPageNumberToDownload = epaperPageHelper.calcNextPageNumToDownload(page + 1, getInitPage(), this.finalPageNumber());

            creator.getRemainingPdfs(this, epaperPdfDir, nextPageNumberToDownload, this.finalPageNumber());
        };

        Map<Integer, String> pdfUrlMap = creator.getEpaper().getEpaperData().getPdfUrl();
        String remoteFilepath = pdfUrlMap.get(getCurrentPage());

        creator.storeCurrentPdf(remoteFilepath, epaperPdfDir, getCurrentPage(), this, storePdfCallback);
    }

    public void renderPdf(RenderTaskCallback callback, int page)
    {

        getLogger().debug("::renderPdf, page " + page);

        int epaperId = this.epaperId;
        File pdfFile = new EpaperDirFactory(getContext()).getEpaperPdf(epaperId, page);

        // The descriptor's URI is set to the page's PDF file before the task is built, so the task
        // renders from that file.
        PageDescriptor descriptor = PageDescriptor.setUri(descriptorMap, page, pdfFile);

        RenderTask task = new RenderTask(epaperId, callback, descriptor, getContext());

        // The shown page's task goes to Weaver.push and every other page's task to Weaver.add.
        if (descriptor.getPage() == getCurrentPage())
        {
            Weaver.push(task);
        }
        else
        {
            Weaver.add(task);
        }
    }

    @Override
    public void startFullPdfDownload(ProgressListEntry listEntry)
    {
        Context context = getContext();

        // The full PDF download requires write access to external storage.
        boolean permissionGranted = BaseActivity.isPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(permissionGranted) {

            Epaper epaper = getCreator().getEpaper();
            if(epaper == null) {
                getLogger().panic("Fehler beim Start des kompletten PDFs: epaper == null");
                return;
            }

            // Only a download thread in state RUNNABLE counts as already running; otherwise a new
            // full download is started and a false result shows an error toast.
            if(epaper.getDownloadTask() != null && epaper.getDownloadTask().getState() == Thread.State.RUNNABLE){
                String text = "Download-Vorgang l\u00e4uft bereits";
                SystemInterface.showToast(context, text, Toast.LENGTH_SHORT);
            } else if (epaper.downloadFullPDF(creator, getContext(), listEntry) == false) {
                //epaper konnte nicht herunter geladen werden
                String text = context.getResources().getString(R.string.open_ePaper_error_not_from_disk);
                SystemInterface.showToast(context, text, Toast.LENGTH_SHORT);
            }
        }
        else
        {
            // Without permission an explanatory dialog is shown and its OK button issues the
            // request with code 1001; the context is cast to Activity, so this view must live in
            // an activity context.
            int permissionCode = 1001;
            String title = getContext().getResources().getString(R.string.label_name) + " informiert:";
            String message = "Sie wollen die PDF-Datei der Ausgabe speichern, daf\u00fcr braucht die App im n\u00e4chsten Schritt Ihre Erlaubnis.";

            DialogInterface.OnClickListener positiveOnClick = (DialogInterface dialog, int which) -> {
                dialog.dismiss();
                BaseActivity.doPermissionRequest((Activity) context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionCode);
            };

            BaseActivity.requestPermission((Activity)context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    AlertDialogHandler.getSimpleAlertDialog(context, title, message, "OK", positiveOnClick), permissionCode);
        }
    }

    @Override
    public void reloadPdfPage()
    {
        new PageReloader().doReload(this);
    }

    @Override
    public void search()
    {
        new EreaderSearcher().showSearchInputDialog(this);
    }

    @Override
    public void goToBookmarks()
    {
        new BookmarkActivityStarter().start(this);
    }

    @Override
    public void goToOfflineLib()
    {
        String url = FcmsProperties.getInstance().getString("offlineCache.urls.epaper");

        // Navigation only happens while the activity is still alive.
        if (!isDestroyed())
        {
            getActivity().getBackToParentActivity(url);
        }
    }

    @Override
    public void close()
    {
        // PDFs are checked before leaving; the empty URL goes back to the parent activity.
        getCreator().checkPdfs(getContext());

        if (!isDestroyed()) {
            getActivity().getBackToParentActivity("");
        }
    }

    void goToPreviousPage()
    {
        // On page 1 nothing happens.
        if (isFirstPage() == false)
        {
            showProgressBar(500);
            goToPage(getCurrentPage() - 1);
        }
    }

    void goToNextPage()
    {
        if (isFinalPage() == false)
        {
            showProgressBar(500);
            goToPage(getCurrentPage() + 1);
        } else
        {
            // On the last page the reader either leaves through the configured URL or just cancels
            // the progress bar requested for the page change.
            if (canGoRightOnFinalPage())
            {
                onGoRightOnFinalPage();
            } else {
                hideProgressBar();
            }
        }
    }

    public void hideProgressBar()
    {
        // The bar is hidden at once on the main thread and the flag cleared; 500 ms later it is
        // hidden again unless a new show was requested, which catches a delayed show that had
        // already passed its flag check before this hide ran.
        Needle.onMainThread().execute(() -> {
            if (this.progressBar == null) return;

            progressBar().setVisibility(GONE);

            shouldShowProgressBar = false;

            Needle.onBackgroundThread().execute(() -> {
                try {
                    Thread.sleep(500);
                    Needle.onMainThread().execute(() -> {
                        if (shouldShowProgressBar == false && progressBar().getVisibility() != GONE) {
                            Logger.getLogger(this).verbose("hideProgressBar");
                            progressBar().setVisibility(GONE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        });
    }

    private View progressBar()
    {
        return this.progressBar;
    }

    public void showProgressBar(int delay)
    {
        shouldShowProgressBar = true;
        // The delay runs on a background thread and the bar is shown via post on the main thread
        // only if no hide cleared the flag during the wait.
        Needle.onBackgroundThread().execute(() -> {
            try {
                Thread.sleep(delay);
                if (shouldShowProgressBar) {
                    Logger.getLogger(this).info("showProgressBar");
                    post(() -> {
                        progressBar().setVisibility(VISIBLE);
                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    public PageView getCurrentPageView()
    {
        TouchView touchView = getCurrentTouchView();

        return touchView != null
                ? touchView.getPageView()
                : null;
    }

    private TouchView getCurrentTouchView()
    {
        int index = viewPager().getCurrentItem();
        // getTouchView takes a 1-based page, so the pager item is shifted by one.
        return getTouchView(index + 1);
    }

    private TouchView getTouchView(int page)
    {
        return viewPager().getAdapter().getView(page);
    }

    @Override
    public void onPageSelected(int position)
    {
        // The pager reports a 0-based position; the rest of this method works with the 1-based
        // page.
        int page = position + 1;

        getLogger().debug("::onPageSelected: " + page);

        if(slider() != null) {
            slider().hideSlider();
        }

        TouchView currentView = null;
        PageView currentPageView = null;

        try
        {
            // A selection of the page already handled (lastPage) does nothing except the final
            // render call.
            if (lastPage != page)
            {
                if (page <= finalPageNumber())
                {
                    currentView = getTouchView(page);
                    if(currentView != null) {
                        currentPageView = currentView.getPageView();
                        if(currentPageView != null) {
                            showProgressBar(500);

                            int currentPageNumber = currentPageView.getPage();
                            // If the touch view still shows a different page, it is switched to
                            // the selected page's descriptor explicitly.
                            if (currentPageNumber != page)
                            {
                                getLogger().info("::onPageSelected. Triggering additional 'onPageChanged'. Page " + currentPageNumber + " set instead of " + page);

                                currentView.onPageChanged(getPageDescriptor(page));
                            }

                            // Runs the rebuild deferred by onConfigurationChanged once a
                            // non-panorama page is reached; the pager is recreated on this same
                            // page.
                            if (viewPagerResetPending && currentView.isPanorama() == false)
                            {
                                viewPagerResetPending = false;

                                releaseResources();

                                initPageDescriptors();

                                initViewPager(page);
                            }

                            buttonController.setArrowVisibilities();

                            PagingController.instance().onPageSelected(currentPageView);

                            logNativeEvent();

                            // The previous page's view is looked up with getTouchViewIfExists and
                            // told it disappeared only if it exists.
                            if (lastPage != 0 && viewPager != null && viewPager.getAdapter() != null)
                            {
                                TouchView lastView = viewPager.getAdapter().getTouchViewIfExists(lastPage);

                                if (lastView != null)
                                {
                                    lastView.onViewDisappeared();
                                }
                            }

                            // Read back from the pager, which after a rebuild reflects the newly
                            // installed adapter.
                            lastPage = getCurrentPage();
                        }
                    } else {
                        getLogger().error("::onPageSelected → page changed, but touchView(" + page + ") == null");
                    }
                }
                else
                {
                    // A position beyond the last page leaves the reader through the configured
                    // URL.
                    onGoRightOnFinalPage();
                }
            }
        } catch (Exception e) {
            getLogger().error(e);
        }


        // Runs on every selection, including ignored or failed ones, so rendering of missing
        // images keeps going.
        renderMissingCacheFiles();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // ViewPager scroll states are 0 idle, 1 dragging and 2 settling; interactive layers are
        // shown again only when a drag ends back on the page where it started.
        switch (state)
        {
            case 0:
            {
                getLogger().verbose(0);

                PageView pageView = getCurrentPageView();

                if (getCurrentPage() != this.pageBeforeScrollStateChange)
                {
                    break;
                }

                if (pageView != null)
                {
                    pageView.showInteractiveLayers();
                }

                break;
            }
            case 1:
            {
                getLogger().verbose(1);
                this.pageBeforeScrollStateChange = getCurrentPage();
                break;
            }
            case 2:
            {
                getLogger().verbose(2);
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1)
    {
        // ignored
    }

    public Point pageFrameSize()
    {
        // Filled from the view size when either dimension is still 0; the same Point instance is
        // returned each time, so callers see later updates.
        if ((this.pageFrameSize.x == 0) || (this.pageFrameSize.y == 0))
        {
            this.pageFrameSize.x = this.getWidth();
            this.pageFrameSize.y = this.getHeight();
        }
        return this.pageFrameSize;
    }

    @Override
    public void onPdfRendered(int page, String path)
    {
        // Rendering of further missing images continues first; then the rendered image path is
        // stored in the page's descriptor, which must already exist.
        renderMissingCacheFiles();

        getLogger().debug("::onPdfRendered → pdfPath = " + path);

        descriptorMap.get(page).imagePaths().setPath(path);

        if (getCurrentPageView() != null)
        {
            // The shown page view is told to appear again so it can pick up a newly rendered
            // image.
            getCurrentPageView().onViewAppeared();
        }
    }

    public void releaseResources()
    {
        if (viewPager.getAdapter() != null)
        {
            try
            {
                // Errors while releasing adapter resources are only logged so the pager rebuild
                // after them still runs.
                viewPager.getAdapter().releaseResources(getContext());
            }
            catch (Exception ex)
            {
                getLogger().error(ex);
            }
        }
    }

    public void showMemoryCriticalToast()
    {
        if (memoryCriticalToast != null)
            memoryCriticalToast.cancel();

        memoryCriticalToast = Toast.makeText(getContext(), R.string.memory_low, Toast.LENGTH_SHORT);
        memoryCriticalToast.show();
    }

    public boolean isDestroyed()
    {
        // A null reference, a collected activity or a destroyed one all count as destroyed.
        return activity == null || (activity.get() == null) || activity.get().isDestroyed();
    }

    public void renderMissingCacheFiles()
    {
        // Progress is queried from the creator only while below 100; once 100 is reached every
        // later call returns at once.
        if (this.renderProgress < 100)
        {
            this.renderProgress = this.creator.getRenderProgress(getContext());

            if (this.renderProgress < 100)
            {
                // Rendering of the missing images is started with a progress callback; for example
                // a creator reporting 40 starts rendering, and a later value of 100 hides the
                // loader.
                this.creator.startRendering(this, getContext(), descriptorMap, (Object... values) ->
                {
                    // Only an Integer first value is taken as progress; it is applied on the main
                    // thread via post, where the loader is also hidden.
                    if (values[0] instanceof Integer)
                    {
                        post(() -> {
                            this.renderProgress = ((Integer) values[0]).intValue();

                            if (this.renderProgress == 100)
                            {
                                this.loader.hide();
                            }
                        });
                    }
                });
            }
            else
            {
                // Everything already rendered: the loader is hidden directly, if openEreader
                // created it.
                if (this.loader != null)
                {
                    this.loader.hide();
                }
            }
        }
    }

    @Override
    public void taskFinished()
    {
        // ignored
    }

    @Override
    public void onPageVisibilityChange(RectF rectF, float v)
    {
        // ignored
    }

    public int getEpaperId() { return epaperId; }

    public void setEpaperId(int id)
    {
        this.epaperId = id;
    }
}
