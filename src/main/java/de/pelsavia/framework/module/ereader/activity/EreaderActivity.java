/*
 * Hosts the e-paper reader screen: it wires an EreaderPresenter, an Ereader view added into root
 * and a sideways menu, then opens an issue on a background thread while an opening dialog is
 * shown. When the issue is not stored locally, opening waits on SpaceClearanceHandler and goes on
 * through onSpaceCleared or ends through onAbort. goBack, onDownloadFailed and
 * getBackToParentActivity share one teardown path, finishOperations, which interrupts the loader
 * and clears views and singletons. Lifecycle and memory callbacks save the current page and trim
 * Glide and reader resources.
 */
package de.pelsavia.framework.module.ereader.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.brochure.presenter.InitValues;
import de.pelsavia.framework.module.ereader.EreaderMvp;
import de.pelsavia.framework.module.ereader.data.EpaperLoader;
import de.pelsavia.framework.module.ereader.data.EpaperOpeningRunnable;
import de.pelsavia.framework.module.ereader.nativeApi.PageView;
import de.pelsavia.framework.module.ereader.nativeApi.PagingController;
import de.pelsavia.framework.module.ereader.presenter.EreaderPresenter;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.module.ereader.utility.EreaderBundle;
import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.navigation.menu.MenuLocation;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.ereader.EreaderMenuPresenterImpl;
import de.pelsavia.framework.module.navigation.view.ereader.EreaderMenuViewImpl;
import de.pelsavia.framework.module.push.epaperupdate.CurrentEpaper;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.SpaceClearanceHandler;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.Weaver;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import needle.Needle;

public class EreaderActivity extends BaseActivity implements EreaderMvp.View, SpaceClearanceHandler.Callback {

    @BindView(R.id.ereader_wrapper)
    ViewGroup root;


    private Ereader ereader = null;
    /**
     * Thread running opener, kept so finishOperations can interrupt it.
     */
    private Thread openThread = null;
    /**
     * Non-null once loading has started; goBack reads its status to stop an open still in
     * progress.
     */
    private EpaperOpeningRunnable opener = null;
    private EreaderMenuPresenterImpl menuPresenter = null;
    private EreaderMvp.Presenter ereaderPresenter = null;
    /**
     * Last id passed to open, kept so onSpaceCleared can load the same issue after space was
     * freed.
     */
    private int epaperId = 0;
    /**
     * Set in onStop and read in onResume, so that the page view is only told it appeared again
     * after a real stop.
     */
    private boolean didStop = false;/* for on resume */


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Presenter state is filled from the intent extra and the saved CURRENTEPAPER_DATA before
        // the layout is set.
        ereaderPresenter = new EreaderPresenter(this);
        ereaderPresenter.saveInitValues(getIntent().getStringExtra("initValues"));
        ereaderPresenter.checkRelatedIssueList();
        ereaderPresenter.saveEreaderBundle(SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.CURRENTEPAPER_DATA));
        setContentView(R.layout.epaper);
        super.onCreate(savedInstanceState);
        // initEreaderController adds into root, so root must already be bound when it runs; the
        // menu presenter after it needs the new ereader.
        initEreaderController();
        EreaderMenuViewImpl rootMenu = new EreaderMenuViewImpl((ViewGroup) findViewById(R.id.drawer));
        rootMenu.setPresenter(menuPresenter = new EreaderMenuPresenterImpl(ereader, rootMenu));
        menuPresenter.buildMenus(new String[]{"navigation.ereaderMenu.id"},
                MenuLocation.EREADER, PageType.UNDEFINED);
    }

    private void initEreaderController() {
        ereader = new Ereader(this);
        // evalInitValues comes after the Ereader is built, because insertInitValues writes the
        // initial page and related issues into it.
        ereaderPresenter.evalInitValues();
        ereader.setActivity(this);
        ereader.setVisibility(View.INVISIBLE);
        // The reader is attached, still invisible, before startOpenEreader begins opening.
        root.addView(ereader);
        ereaderPresenter.startOpenEreader();
    }

    @Override
    public void insertInitValues(int initPage, List<String> relatedIssues) {
        ereader.setInitPage(initPage);
        ereader.setBrochures(relatedIssues);
    }

    @Override
    public void open(int epaperId) {
        this.epaperId = epaperId;
        // Short-circuit: the space check runs only when the issue is not stored locally; when it
        // returns false, loading is left to onSpaceCleared, or onAbort closes the screen.
        if (new EpaperLoader().isLocalAvailable(epaperId) || SpaceClearanceHandler.getInstance().checkSavedEpapers(this, this))
            loadEpaper(epaperId);
    }

    private void loadEpaper(int epaperId) {
        showOpeningDialog();
        // opener and openThread are kept so goBack and finishOperations can stop this load.
        opener = new EpaperOpeningRunnable(ereader, epaperId, this);
        openThread = new ThreadFactory().trigger(opener);
    }


    @Override
    public void onSpaceCleared() {
        loadEpaper(epaperId);
    }

    @Override
    public void onAbort() {
        this.finish();
    }


    private void showOpeningDialog() {
        ViewGroup wrapper = findViewById(R.id.fragment_dialog_wrapper);
        // An existing dialog is reused and only made visible again, so repeated calls do not stack
        // copies.
        if (wrapper == null) {
            // Inflated without a parent and added to root by hand below.
            wrapper = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.fragment_dialog_open_epaper, null);
            TextView message = wrapper.findViewById(R.id.progressText);
            if (message != null) {
                message.setText(getResources().getString(R.string.epaper_open_dialog_title));
            }
            ProgressBar progressBar = wrapper.findViewById(R.id.progresBar_epaper_dialog);
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            if (root != null) {
                root.addView(wrapper);
                Button cancelBtn = wrapper.findViewById(R.id.cancel);
                cancelBtn.setOnClickListener(v -> EreaderActivity.this.goBack());
            } else {
                // Without root the dialog has nowhere to go, so the screen is left instead.
                goBack();
            }
        }
        wrapper.setVisibility(View.VISIBLE);
    }

    private void finishOperations() {
        Weaver.clear();
        if (openThread != null) {
            try {
                openThread.interrupt();
            } catch (Exception e) {
                getLogger().error(e);
            }
        }
        // View teardown is posted to the UI thread so this works when called off it; fields are
        // nulled there so later callbacks find no reader.
        runOnUiThread(() -> {
            if (ereader != null) {
                ereader.finish();
                ereader.removeAllViews();
            }
            if (root != null)
                root.removeAllViews();
            openThread = null;
            root = null;
            ereader = null;
            cleanResources();
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Menu and slider are closed and touch disabled first; the reader's own re-layout runs 100
        // ms later through a Handler, and its failures are only logged.
        menuPresenter.hide(MenuType.menuSideways);
        if (ereader != null && ereader.slider() != null) {
            if (ereader.slider().isShown()) ereader.toggleSlider();
            ereader.disableInteractiveLayer();
            new Handler().postDelayed(() -> {
                try {
                    ereader.onConfigurationChanged();
                } catch (Exception e) {
                    getLogger().error(e);
                }
            }, 100);
        }
    }

    public void getBackToParentActivity(String pageId) {
        getLogger().debug("getBackToParentActivity ( " + pageId + " )");
        // Deletes the EreaderBundle that onPause writes the current page into.
        new EreaderBundle().delete();
        finishOperations();
        // An empty or null pageId, as goBack and onDownloadFailed pass, starts nothing and only
        // finishes; otherwise the id is passed on as urlFromEreader.
        if (!TextUtils.isEmpty(pageId)) {
            Map<String, String> params = new HashMap<>();
            params.put("urlFromEreader",pageId);
            BaseActivity.startActivity(this
                    , 2003
                    , 2011
                    , params
            );
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ereader != null) {
            EreaderBundle bundle = new EreaderBundle();
            // Reads the saved bundle, sets the current page on it and writes it back; skipped once
            // teardown has nulled ereader.
            bundle.save(bundle.setCurrentPage(bundle.get(), ereader.getCurrentPage()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getLogger().info("onActivityResult ( " + requestCode + ", " + resultCode + ", " + data + " )");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getInt yields 0 for a missing startCode, so only an explicit 2004 moves the open reader
        // to a page.
        if (intent.getExtras() != null
                && intent.getExtras().getInt("startCode") == 2004) {
            // Reads the new intent's values. A missing value ends it quietly. A non-numeric page
            // throws NumberFormatException.
            String initValues = intent.getStringExtra("initValues");
            if (initValues == null) return;
            int initPage = Integer.parseInt(new InitValues().toObject(initValues).getInitPage());
            getEreader().goToPage(initPage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request 1001 is handled here: a grant shows a toast, while a denial or empty result
        // does nothing; other codes go to the base class.
        switch (requestCode) {
            case 1001: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SystemInterface.showToast(this, getString(R.string.toast_permission_added), Toast.LENGTH_LONG);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onDestroy() {
        // Pending PDF downloads are dropped before the activity is destroyed.
        HttpRequest.clearPdfDownloadQueue();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Glide.with(this).onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Glide requires disk-cache clearing off the main thread and memory clearing on it, hence
        // the two Needle executors.
        Needle.onBackgroundThread().execute(() -> Glide.get(getApplicationContext()).clearDiskCache());
        Needle.onMainThread().execute(() -> Glide.get(getApplicationContext()).clearMemory());
        try {
            // Errors from stopping Glide are logged so onStop still reaches didStop.
            Glide.with(this).onStop();
        } catch (Exception e) {
            getLogger().error(e);
        }
        didStop = true;
    }

    private void cleanResources() {
        // Releases state held by singletons for the current issue, then asks the VM to finalize
        // and collect.
        new CurrentEpaper().clear();
        SpaceClearanceHandler.getInstance().removeCallback();
        PagingController.instance().clear();
        if (ereader != null) {
            ereader.releaseResources();
            ereader.setActivity(null);
        }
        System.runFinalization();
        System.gc();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate skips this, because didStop is still false.
        if (didStop) {
            if (ereader != null) {
                PageView view = ereader.getCurrentPageView();
                if (view != null) view.onViewAppeared();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void goBack() {
        // Checked in order: stop a running open and then leave, close open layers or the slider,
        // hide the sideways menu, else leave; only the middle two return early.
        try {
            if (opener != null && !opener.getStatus()) {
                opener.stop();
            } else if (ereader != null
                    && (ereader.isLayer()
                    || (ereader.slider() != null
                    && ereader.slider().isShown()))) {
                ereader.closeLayers();
                return;
            } else if (menuPresenter.isShown(MenuType.menuSideways)) {
                menuPresenter.hide(MenuType.menuSideways);
                return;
            }
            getBackToParentActivity("");
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    public void handleClickEventOnMenuIcon(View view) {
        menuPresenter.toggle(MenuType.menuSideways);
    }

    @Override
    public EreaderMvp.Presenter getEreaderPresenter() {
        return ereaderPresenter;
    }

    public Ereader getEreader() {
        return ereader;
    }

    public void onDownloadFailed(String uri) {
        // Callers may run off the main thread, so the toast and exit are posted there; uri itself
        // is the toast text.
        Needle.onMainThread().execute(() -> {
            Toast.makeText(this, uri, Toast.LENGTH_LONG).show();
            getBackToParentActivity("");
        });
    }

    /**
     * Callbacks for onTrimMemory
     *
     * @param level
     */
    @Override
    public void onTrimMemory(int level) {
        getLogger().debug("::onTrimMemory -> level " + level);
        // Running-level pressure frees reader resources and Glide caches and requests a GC,
        // background levels only free reader resources, and other levels are ignored; nothing
        // happens once ereader is null.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                if (ereader != null) {
                    ereader.releaseResources();
                    Needle.onBackgroundThread().execute(() -> Glide.get(getApplicationContext()).clearDiskCache());
                    Needle.onMainThread().execute(() -> Glide.get(getApplicationContext()).clearMemory());
                    System.runFinalization();
                    System.gc();
                }
                break;
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:/* app in background */
                if (ereader != null) {
                    ereader.releaseResources();
                }
                break;
        }
    }


}
