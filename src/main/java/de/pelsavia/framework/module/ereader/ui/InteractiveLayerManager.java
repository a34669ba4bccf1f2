/*
 * Manages the clickable interactive regions drawn over one e-paper page. The page-view constructor
 * creates an invisible full-size RelativeLayout wrapper and hands its attachment to the page view
 * to Poster.post. draw clears the wrapper and, if both the app property and the user preference
 * allow it, runs an InteractiveLayerTask on a new thread. insertLayersToLayout replaces the
 * wrapper's children with the given views after a 50 ms delay. show redraws once after removeViews
 * has marked a redraw as pending, then makes the wrapper visible. checkClickPoint matches a tap
 * against the task's rectangles and opens the hit region in an InteractiveContentLayer or in the
 * external browser.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.annimon.stream.Stream;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.ereader.nativeApi.IPageViewLayer;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.List;

import needle.Needle;

public class InteractiveLayerManager extends BasicClass {

    /**
     * Created on the first draw that gets past the checks, with that call's page and epaper id;
     * later draws reuse it and only update its fade-out flag.
     */
    private InteractiveLayerTask task = null;

    private Context context = null;
    private Ereader ereader = null;
    
    private IPageViewLayer pageView = null;
    /**
     * The most recently opened content layer, replaced on each internal open and never cleared
     * here.
     */
    private InteractiveContentLayer interactiveUrlLayer = null;
    /**
     * Blocks a draw call made while another draw call is still executing; it is reset in the
     * finally block, and draw does not wait for the task thread.
     */
    private boolean drawing = false;

    /**
     * Wird auf TRUE gesetzt, wenn die interaktiven Layer entfernt wurden.
     * Beim nächsten show() werden sie dann neu gezeichnet.
     */
    private boolean drawPending = true;
    /**
     * Null when the no-argument constructor is used, so show, hide, draw and layout need the
     * page-view constructor.
     */
    private final RelativeLayout layerWrapper;

    public InteractiveLayerManager() {
        this.pageView = null;
        this.interactiveUrlLayer = null;
        this.layerWrapper = null;
    }

    @SuppressWarnings("WeakerAccess")
    public InteractiveLayerManager(IPageViewLayer pageView) {
        this.pageView = pageView;
        // The wrapper is built with the page view's activity as its context.
        this.layerWrapper = new RelativeLayout(this.getPageView().getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Starts invisible; only show makes it visible.
        this.layerWrapper.setVisibility(View.INVISIBLE);
        this.layerWrapper.setLayoutParams(params);
        this.layerWrapper.setTag("layerWrapper");
        // Adding the wrapper to the page view and requesting layout are handed to Poster.post
        // rather than done inline here.
        Poster.post(() -> {
            this.getPageView().addView(this.layerWrapper);
            this.getPageView().requestLayout();
            this.getLogger().debug("InteractiveLayerManager() -> PageView::requestLayout");
        });
    }

    @SuppressWarnings("SameParameterValue")
    public static boolean isLayerOn(Context context) {
        // Without a context it reports the feature as off and logs a panic; otherwise the context
        // plays no part in the lookup.
        if (context == null) {
            Logger.getLogger(InteractiveLayerManager.class).panic("Context war null, daher keine Abfrage möglich, ob interaktive Bereiche gewollt sind.");
            return false;
        }

        // Hat der User noch keine Einstellung zur Lesehilfe getroffen, gilt sie als aktiviert
        String xmlPropertyValue = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER);

        if (xmlPropertyValue == null) {
            return true;
        }
        // Boolean.parseBoolean gives true only for "true", ignoring case, so any other stored text
        // counts as off.
        return Boolean.parseBoolean(xmlPropertyValue);
    }

    /**
     * Zeichnet die interaktiven Bereiche auf das Seitenlayout.
     */
    public void draw() {
        if (this.drawing) {
            return;
        }
        try {
            UiHelperClass uhc = new UiHelperClass();
            // Existing regions are removed before the feature checks, so with the feature switched
            // off a draw still clears the page.
            uhc.removeViews(this.layerWrapper);

            this.drawing = true;

            if (!FcmsProperties.getInstance().getBool("ereader.layers")) {
                this.getLogger().debug("Keine interaktiven Bereiche zeichnen");
                return;
            }

            if (!InteractiveLayerManager.isLayerOn(this.getPageView().getActivity())) {
                this.getLogger().debug("Keine Interaktiven Bereiche zeichen, da vom User nicht gewollt.");
                return;
            }

            boolean doFadeOut = this.getPageView().ereader().isFadeOut();
            int epaperId = this.getPageView().ereader().getEpaperId();
            if (this.task == null) {
                // The page and epaper id are fixed when the task is first created; a later draw
                // for another epaper id still runs the first task.
                this.task = new InteractiveLayerTask(this, this.getPageView().getPage(), epaperId, doFadeOut);
            } else {
                this.task.setFadeOut(doFadeOut);
            }
            (new Thread(this.task)).start();

            if (FcmsProperties.getInstance().getBool("ereader.layerBorderFadeOut")) {
                // With this property on, the first draw switches the reader to fade-out, so every
                // later draw passes true to the task.
                this.getPageView().ereader().setFadeOut(true);
            }

        } catch (Exception e) {
            this.getLogger().error(e);
        } finally {
            // Runs on every exit, including the early returns, so drawing never stays true.
            this.drawing = false;
        }
    }

    /**
     * Remove interactive layers from page view.
     */
    public void removeViews() {
        // Runs on the main thread and sets drawPending, so the next show repaints the regions.
        Needle.onMainThread().execute(() -> {
            UiHelperClass uhc = new UiHelperClass();
            uhc.removeViews(this.layerWrapper);
            uhc.hide(this.layerWrapper);
            this.drawPending = true;
        });
    }

    /**
     * Liest alle gezeichneten interaktiven Bereiche aus und schaut ob der Punkt einem Rechteck zugeordnet werden kann.
     *
     * @param point Klick-Punkt
     * @return Gefundenes Rechteck-Objekt
     */
    private Layer getClickedLayer(PointF point) {
        if (this.task == null) {
            return null;
        }
        if (point == null) {
            return null;
        }

        List<Layer> clickedLayers = new ArrayList<>();

        for (Layer rect : this.task.getLayers()) {
            if (rect.getClickRectF() == null) {
                continue;
            }

            // The tap coordinates are truncated to whole numbers before the hit test, so a tap at
            // 10.9 is tested at 10.
            if (rect.getClickRectF().contains((int) point.x, (int) point.y)) {
                boolean alreadyContained = false;
                for (Layer clickedRect : clickedLayers) {
                    // RectF.equals compares coordinates, so regions with identical rectangles
                    // count once and the first one in task order is kept.
                    if (clickedRect.getClickRectF().equals(rect.getClickRectF())) {
                        alreadyContained = true;
                    }
                }
                if (!alreadyContained) {
                    clickedLayers.add(rect);
                }
            }
        }

        if (clickedLayers.size() == 1) {
            return clickedLayers.get(0);
        }

        // Returns the first hit that does not contain some other hit, so with nested regions the
        // inner one wins. Example: A (0,0,100,100) and B (10,10,50,50) are both hit at (20,20); A
        // contains B and is skipped, B does not contain A, so B is returned. Two distinct
        // rectangles cannot contain each other, so with two or more hits a result is always found.
        if (clickedLayers.size() > 1) {
            for (Layer innerRect : clickedLayers) {
                RectF innerRectF = innerRect.getClickRectF();
                for (Layer outerRect : clickedLayers) {
                    if (innerRect != outerRect) {
                        if (!innerRectF.contains(outerRect.getClickRectF())) {
                            return innerRect;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Schaut ob die interaktiven Bereiche für den User gewollt sind, wenn Ja wird der
     * geklickte Bereich ermittelt und sein Inhalt intern oder extern geöffnet.
     *
     * @param clickPoint Klick des Users per Punkt auf dem Layer
     */
    public void checkClickPoint(PointF clickPoint) {
        try {
            // The preference is checked again at tap time, so switching it off stops clicks even
            // while regions are still drawn.
            if (!InteractiveLayerManager.isLayerOn(this.getPageView().getActivity())) {
                return;
            }

            if (clickPoint != null) {
                Layer rect = this.getClickedLayer(clickPoint);
                if (rect == null) {
                    return;
                }
                int displayMode = rect.getDisplayMode();
                String urlContent = rect.getUrlContent();
                // Display modes other than the two constants open nothing.
                if (displayMode == DisplayMode.INTERNAL) {
                    this.openContentInternally(urlContent);
                }

                if (displayMode == DisplayMode.EXTERNAL) {
                    this.openContentExternally(Uri.parse(urlContent));
                }
            } else {
                this.getLogger().panic("konnte Klickpunkt nicht auswerten.");
            }
        } catch (Exception ex) {
            // Any failure while resolving or opening the tap is only logged.
            this.getLogger().panic(ex);
        }
    }

    /**
     * Öffnet die Webview layer intern mittels BaseWebView und zeigt die spezifizierte URI an.
     * @param url url to open
     * @see BaseWebView
     */
    private void openContentInternally(String url) {
        try {
            // All reader layers are closed before the online check, so they stay closed even when
            // offline.
            this.getPageView().ereader().getEreaderLayers().closeAllLayers();

            Context context = this.getPageView().getActivity();

            if (!GlobalState.getInstance().isOnline()) {
                SystemInterface.showToast(context, context.getResources().getString(R.string.lesehilfe_offline), Toast.LENGTH_LONG);
                return;
            }

            // A new content layer is created for each open; initLayoutToAdd attaches it to the
            // reader.
            this.interactiveUrlLayer = new InteractiveContentLayer(context, url, this.getPageView());
            this.interactiveUrlLayer.initLayoutToAdd();
        } catch (Exception ex) {
            this.getLogger().panic(ex);
        }
    }

    /**
     * Versteckt den InteractiveUrlLayer
     */
    public void hideUrlContentLayer() {
        if (this.interactiveUrlLayer == null) {
            return;
        }

        // The reference is kept, so a second call closes the same layer again.
        this.interactiveUrlLayer.closeAndReset();
    }

    /**
     * Öffnet die Seite über ein Intent im Standard-Browser
     *
     * @param uri uri
     */
    private void openContentExternally(Uri uri) {
        if (uri != null) {
            BaseActivity.loadUrlInExternalBrowser(this.getPageView().getActivity(), uri.toString());
        } else {
            this.getLogger().panic("Es ist nicht möglich die Url zu laden: uri == null");
        }
    }

    public void layout(int x, int y) {
        // The wrapper is laid out from (0,0) to (x,y), so x and y act as its width and height;
        // then each task layer lays itself out.
        this.layerWrapper.layout(0, 0, x, y);

        if (this.task != null) {
            Stream.of(this.task.getLayers()).forEach(Layer::triggerLayout);
        }
    }

    /**
     * Fügt alle InteractiveLayer aus der ArrayList nacheindander als View zum Seitenlayout.
     *
     * @param views Rechtecke Animation
     */
    public void insertLayersToLayout(List<View> views) {
        try {
            // The old children are removed inside the delayed runnable, just before the new ones
            // are added. The try only covers scheduling, so exceptions thrown later inside the
            // runnable are not caught here.
            this.layerWrapper.postDelayed(() -> {
                this.layerWrapper.removeAllViews();

                Stream.of(views).forEach(view -> {
                    if (view != null) {
                        // Hängt die View noch an einem anderen Parent, wird sie dort zuerst entfernt,
                        // sonst wirft RelativeLayout.addView eine IllegalStateException.
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if(parent != null) {
                            parent.removeView(view);
                        }
                        this.layerWrapper.addView(view);
                        this.getLogger().verbose("insertLayersToLayout, isVisible: " + (view.getVisibility() == View.VISIBLE) + ", class: " + view.getClass().getSimpleName());
                    }
                });
            },50);
        } catch (Exception e) {
            this.getLogger().error(e);
        }
    }

    /**
     * @return pageView
     */
    public IPageViewLayer getPageView() {
        return this.pageView;
    }

    public void saveAppVersionCode(int versionCode) {
        // The version code is stored as text, and getAppVersionCode returns that text.
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER_APP_VERSIONCODE, String.valueOf(versionCode));
    }

    public String getAppVersionCode() {
        return SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER_APP_VERSIONCODE);
    }

    public void setDeactivationResult(boolean shouldBeDeactivated, boolean installedOrUpdated, String versionCode) {
        // Writes the flag's text into the preference read by isLayerOn, unless the app was neither
        // installed nor updated and a version code is present. Example: (true, false, "42") writes
        // nothing; (true, true, "42") writes "true".
        if (!installedOrUpdated) {
            if (versionCode == null) {
                writeDefaultValue(String.valueOf(shouldBeDeactivated));
            }
        } else {
            writeDefaultValue(String.valueOf(shouldBeDeactivated));
        }
    }

    private void writeDefaultValue(String defaultValue) {
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER, defaultValue);
    }

    // Show the layer-wrapper on the page-view
    public void show() {
        // An already visible wrapper returns early, so a pending redraw waits until the wrapper is
        // hidden and shown again.
        if (this.layerWrapper.getVisibility() == View.VISIBLE) {
            return;
        }
        if (this.drawPending) {
            getLogger().verbose("::show -> drawPending on page " + this.getPageView().getPage());
            // Cleared before draw runs, so the redraw happens only once even if draw returns
            // early; since drawPending starts true, the first show always draws.
            this.drawPending = false;
            this.draw();
        }

        // The visibility change and bringToFront are queued on the wrapper, so they take effect
        // after draw has returned.
        this.layerWrapper.post(() -> {
            this.layerWrapper.setVisibility(View.VISIBLE);
            this.layerWrapper.bringToFront();
        });
        getLogger().debug("::show()");
    }

    // Hide the layer-wrapper on the page-view
    public void hide() {
        this.getLogger().debug("::hide()");
        // Unlike removeViews, this keeps the drawn regions and leaves drawPending unchanged, so
        // the next show does not redraw.
        this.layerWrapper.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false unless shouldBeDeactived is true; then it returns true when versionCode is
     * null or the app was installed or updated. Example: (true, false, "42") gives false; (true,
     * false, null) gives true.
     */
    public boolean shouldLayerBeDeactivatedOnAppInstallationAndOnUpdate(boolean shouldBeDeactived, boolean installedOrUpdated, String versionCode) {
        boolean deactivate = false;

        if (shouldBeDeactived != true) {
            return false;
        }

        if (versionCode == null) {
            deactivate = true;
        }

        if (installedOrUpdated) {
            deactivate = true;
        }
        return deactivate;
    }

    /**
     * Compared with Layer.getDisplayMode in checkClickPoint.
     */
    private static class DisplayMode {
        static final int INTERNAL = 1;
        static final int EXTERNAL = 2;
    }
}
