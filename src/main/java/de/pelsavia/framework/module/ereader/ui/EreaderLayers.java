/*
 * Hosts the Ereader's overlays: the slider, the index layer and the search layer. Opening the
 * index or search first calls closeAllLayers. That either hides a visible slider and redraws the
 * page's interactive layers or closes the index and search layers. drawSearchBoxes separately puts
 * the latest search hits onto a page view when the hits belong to that page's file. setEreader
 * must run before closing or finishing, since both work through the weak reader reference.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdf.fitz.Quad;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.ereader.nativeApi.PageView;
import de.pelsavia.framework.module.ereader.nativeApi.SearchTaskResult;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.webapp.ka.news.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.TreeMap;

/**
 * EreaderLayers stellt einen Container für den Slider, den Index und
 * die Suche dar.
 *
 */
public class EreaderLayers extends RelativeLayout {

    private IndexLayer indexLayer = null;
    private SearchLayer searchLayer = null;
    /**
     * Weak so the layers do not keep the reader alive; null until setEreader is called.
     */
    protected WeakReference<Ereader> ereader;

    public EreaderLayers(Context context) {
        super(context);
    }

    public EreaderLayers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EreaderLayers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEreader(Ereader ereader) {
        this.ereader = new WeakReference<>(ereader);
    }

    public void drawSearchBoxes(SearchTaskResult result, PageView currentPageView) {
        if (currentPageView != null) {
            if (currentPageView.getPageDescriptor() == null) {
                Logger.getLogger(EreaderLayers.class).error("Fehler in drawSearchResults: aktuelle PageView -> " + currentPageView + ", PageDescriptor -> " + currentPageView.getPageDescriptor());
                return;
            }
            if (result == null) {
                // A null result falls back to the stored SearchTaskResult.get().
                result = SearchTaskResult.get();
            }
            // Hits are shown only when the result's file equals the page's URI; otherwise the page
            // gets an empty 0×0 box array, which removes old highlights.
            if (result == null || !result.getFile().equals(currentPageView.getPageDescriptor().getUri())) {
                currentPageView.setSearchBoxes((Quad[][]) Array.newInstance(Quad.class, 0, 0));
            } else {
                currentPageView.setSearchBoxes(result.getSearchBoxes());
                currentPageView.showSearchResults();
            }
        } else {
            Logger.getLogger(EreaderLayers.class).error("Fehler in drawSearchResults: aktuelle PageView -> " + currentPageView);
        }
    }

    public void showIndex(Ereader controller, TreeMap<Integer, String> index) {
        closeAllLayers();
        // The old index layer is closed first, then a new one is built from the given
        // page-to-title map and added.
        indexLayer = new IndexLayer(getContext(), null, controller, index);
        indexLayer.initLayoutToAdd();
    }

    public void showSearchLayer(String suchwort, Ereader ereader) {
        closeAllLayers();
        // Offline, only a long toast is shown and no search layer is created.
        if (!GlobalState.getInstance().isOnline()) {
            SystemInterface.showToast(getContext(), getContext().getResources().getString(R.string.search_offline), Toast.LENGTH_LONG);
            return;
        }
        // The search address comes from the "ereader.searchUrl" property, built onto the HTTPS
        // base URL.
        String searchUrl = BaseClass.getInstance().buildBaseUrlHttps(FcmsProperties.getInstance().getString("ereader.searchUrl"));
        searchLayer = new SearchLayer(getContext(), searchUrl, suchwort, ereader);
        searchLayer.initLayoutToAdd();
    }

    public void closeAllLayers() {
        try {
            // Without a live reader nothing is closed.
            if (ereader == null || ereader.get() == null) {
                return;
            }
            final PageView currentPageView = ereader.get().getCurrentPageView();
            if (currentPageView != null) {
                currentPageView.hideUrlContentLayer();
                final Slider slider = ereader.get().slider();
                if (slider != null) {
                    // Only one branch runs per call. A visible slider is hidden, and the index and
                    // search layers stay as they are until a later call.
                    if (slider.isShown()) {
                        slider.hideSlider();
                        currentPageView.drawInteractiveLayers();
                    } else {
                        if (indexLayer != null) indexLayer.closeAndReset();
                        if (searchLayer != null) searchLayer.closeAndReset();
                    }
                } else {
                    getLogger().error("Fehler beim Ausblenden des Sliders.");
                }
            }
        } catch (Exception ex) {
            getLogger().error(ex);
        }
    }

    /**
     * Lets layers created elsewhere be registered so that closeAllLayers and finish also reach
     * them.
     */
    public void setIndexLayer(IndexLayer indexLayer) {
        this.indexLayer = indexLayer;
    }

    public void setSearchLayer(SearchLayer searchLayer) {
        this.searchLayer = searchLayer;
    }

    private Logger getLogger() {
        return Logger.getLogger(this);
    }

    /*
     * Schließt alle Layer und gibt die Referenzen frei.
     */
    public void finish() {
        // Must run before the reference is cleared, because closeAllLayers returns early once the
        // reader is gone.
        closeAllLayers();
        ereader.clear();
        if (searchLayer != null) {
            searchLayer.clearReferences();
        }
        if (indexLayer != null) {
            indexLayer.clearReferences();
        }
    }
}
