/*
 * Bridges the page shown in the FcmsBrowser WebView to the hosting MainBrowserActivity: every
 * @JavascriptInterface method can be called from the page's JavaScript and turns into an action on
 * the activity, its presenter or the shared ePaper storage. Android calls these methods on the
 * WebView's JavaScript bridge thread, not the UI thread, so work that touches views, dialogs or
 * toasts is posted to the main looper through Handler, Needle or Poster. The offline library
 * methods read the saved ePaper paths from SharedPrefsController and delete any entry whose files
 * are missing or do not load. Reading the library can therefore shrink the saved set as a side
 * effect.
 */
package de.pelsavia.framework.module.mainbrowser.utilities;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.app.IEventDistributor;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.ereader.data.Epaper;
import de.pelsavia.framework.module.ereader.data.EpaperCreator;
import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.mainbrowser.MainBrowserOfflineCache;
import de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.navigation.view.listentry.UserCityListEntryData;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.DateConverter;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.SpaceClearanceHandler;
import de.pelsavia.framework.utility.StringUtilities;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.ui.BadgeChanger;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.framework.utility.web.JavaScriptInvoke;
import de.pelsavia.webapp.ka.news.R;

import java.io.File;
import java.util.HashMap;

import needle.Needle;

import org.json.JSONArray;

/**
 * Diese Klasse dient als Schnittstelle mit dem JavaScriptCode. Jede hier getaggte Methode ist in
 * der CMS-Oberfläche nutzbar.
 */
public class MainBrowserJavaScriptInterface extends BaseJavascriptInterface {

    /**
     * Host activity; supplies resources, the presenter, content loading, footer rebuilds and event
     * triggering for the bridge methods.
     */
    private MainBrowserActivity mainBrowser;

    public MainBrowserJavaScriptInterface(MainBrowserActivity mainBrowser,
                                          FcmsBrowser webview) {
        super(webview);
        this.mainBrowser = mainBrowser;
    }

    /**
     * Ist responsibel dafür ePaper darzustellen. Diese Funktion lädt dann das ePaper, sofern es
     * nicht schon offline gespeichert wurde.
     *
     * @param epaperId id dieses ePapers
     */
    @JavascriptInterface
    public void openEpaper(String epaperId) {
        // The one-argument form always opens page 1.
        openEpaper(epaperId, 1);
    }

    /**
     * Ist responsibel dafür ePaper darzustellen. Diese Funktion lädt dann das ePaper, sofern es
     * nicht schon offline gespeichert wurde.
     *
     * @param epaperId id dieses ePapers
     */
    @JavascriptInterface
    public void openEpaper(String epaperId, Integer pageId) {

        getLogger().debug("JavascriptInterface: openEpaper(" + epaperId + ")");

        // Only a positive id reaches the presenter; zero or a negative id takes the error branch.
        int realEpaperId = Integer.parseInt(epaperId);

        if (realEpaperId > 0) {
            // The presenter receives the original string id, not the parsed int.
            mainBrowser.getMainBrowserPresenter().openEpaper(epaperId, pageId);
        } else {
            getLogger().panic("epaperId ist ungültig: '" + realEpaperId + "'");
            SystemInterface.showToast(mainBrowser,
                    mainBrowser.getResources().getString(R.string.open_ePaper_error),
                    Toast.LENGTH_LONG);
            // The home URL is loaded 3000 ms later on the main looper, so the long error toast is
            // seen before the page changes.
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            mainBrowser.loadContent("url", BaseClass.getInstance().getHomeUrl(), false);
                        }
                    }, 3000);
        }
    }

    /**
     * lädt alle Offline Ausgaben aus dem Bibliotheksbereich
     */
    @JavascriptInterface
    public String getOfflineEpapers() {
        // The page's default call shows the "no ePaper" toast when the library is empty.
        return getOfflineEpapers(true);
    }

    /**
     * lädt alle Offline Ausgaben aus dem Bibliotheksbereich
     */
    @JavascriptInterface
    public String getOfflineEpapers(boolean showNoEpaperMessage) {
        getLogger().debug("getOfflineEpapers aufgerufen");

        // The result has the shape {"data": {"<id>": {date, issueName, size, type,
        // pageContentChanged}}}; for example, stored issues 12 and 15 produce the keys "12" and
        // "15" under "data".
        Json epaperJson = new Json();
        HashMap<String, Object> library = new HashMap<>();

        final HashMap<Integer, String> offlineEpapers = SharedPrefsController.getInstance().getSavedEpaperPaths();

        // "data" is created before the emptiness check, so an empty library still encodes to an
        // object with an empty "data" map.
        UtilsMap.setParam("data", new Json.ObjectMap(), library);

        if (offlineEpapers.size() == 0) {
            getLogger().info("Es stehen keine Epaper offline zur Verfügung");

            // The toast is posted to the main thread because this method runs on the bridge
            // thread. It is suppressed while offline caching is flagged, and the flag is reset to
            // false every time, so the suppression covers only one empty-library call.
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                if (!MainBrowserOfflineCache.isOfflineCaching()) {
                    if (showNoEpaperMessage) {
                        String finalName = new StringUtilities().replaceStringPattern(mainBrowser.getResources().getString(R.string.lib_no_epaper), "bibliothek_reg", mainBrowser.getResources().getString(R.string.final_name_bibliothek));
                        SystemInterface.showToast(mainBrowser, finalName, Toast.LENGTH_SHORT);
                    }
                }
                MainBrowserOfflineCache.setIsOfflineCaching(false);
            });
            return epaperJson.encode(library).toString();
        }

        // Each saved id is checked in two stages. A missing JSON file or a failed load() removes
        // the issue through SpaceClearanceHandler without a callback, and the issue is left out of
        // the result.
        for (Integer storedId : offlineEpapers.keySet()) {
            getLogger().debug("ePaperId in der Bib: " + storedId);
            Json.ObjectMap data = new Json.ObjectMap();

            File jsonPath = new EpaperDirFactory(mainBrowser).getEpaperJson(storedId);
            final boolean epaperExists = new FileSystemHelper().doesFileExist(jsonPath);

            if (!epaperExists) {
                getLogger().error("Fehler beim Laden von Epaper " + storedId + ". Entferne es aus den gespeicherten Epapers");
                SpaceClearanceHandler.getInstance().deleteEpapers(new int[]{storedId}, null);
                continue;
            }

            Epaper ePaper = new Epaper(storedId, new FileSystemHelper().readStringFromFile(jsonPath));

            if (!ePaper.load()) {
                getLogger().error("Fehler beim Laden von Epaper " + storedId + ". Entferne es aus den gespeicherten Epapers");
                SpaceClearanceHandler.getInstance().deleteEpapers(new int[]{storedId}, null);
                continue;
            }

            final DateConverter dateConverter = new DateConverter();
            UtilsMap.setParam("date", dateConverter.convert(ePaper.getEpaperData().getDate()), data);
            UtilsMap.setParam("issueName", ePaper.getEpaperData().getEdition(), data);
            // Size is the byte total of the issue's base directory, computed with the recursive
            // flag true, and is stored as a string.
            UtilsMap.setParam("size", String.valueOf(new FileSystemHelper().getDirSize(new File(new EpaperDirFactory(mainBrowser).getEpaperBasePath(storedId)), true)), data);
            UtilsMap.setParam("type", ePaper.getEpaperData().getType(), data);
            UtilsMap.setParam("pageContentChanged", ePaper.getEpaperData().getPageContentChanged(), data);

            // Each issue's map goes under its id as a string key inside the "data" map created
            // above.
            UtilsMap.setParam(String.valueOf(storedId), data, UtilsMap.getMap("data", library));
        }

        return new Json().encode(library).toString();
    }

    /**
     * lädt alle Offline Ausgaben IDs
     */
    @JavascriptInterface
    public String getOfflineEpaperIds() {
        getLogger().debug("getOfflineEpaperIds aufgerufen");

        // Returns a JSON array such as [12,15]. Only the existence of each issue's JSON file is
        // checked, not load(), so an issue that getOfflineEpapers would drop can still be listed
        // here.
        final JSONArray epaperIds = new JSONArray();

        final HashMap<Integer, String> offlineEpapers = SharedPrefsController.getInstance().getSavedEpaperPaths();

        if (offlineEpapers.size() == 0) {
            getLogger().debug("Es stehen keine Epaper offline zur Verfügung");
            return epaperIds.toString();
        }

        for (Integer epaperId : offlineEpapers.keySet()) {
            File jsonPath = new EpaperDirFactory(mainBrowser).getEpaperJson(epaperId);
            final boolean epaperExists = new FileSystemHelper().doesFileExist(jsonPath);

            if (!epaperExists) {
                // An id whose JSON file is missing is deleted from storage and left out of the
                // array.
                SpaceClearanceHandler.getInstance().deleteEpapers(new int[]{epaperId}, null);
                continue;
            }

            epaperIds.put(epaperId);
        }

        return epaperIds.toString();
    }

    /**
     * Diese Funktion erlaubt es Offline-Ausgaben aus dem Bibliothekbereich zu löschen
     */
    @JavascriptInterface
    public void deleteOfflineEpaper(final int[] epaperIds) {
        getLogger().debug("deleteOfflineEpaper");

        // A null or empty array is logged and ignored; nothing is deleted.
        if (epaperIds == null || epaperIds.length == 0) {
            getLogger().error("Fehler beim Löschen von Ausgaben.");
            return;
        }

        // After the deletion succeeds, a 250 ms pause runs as an "idle" background task, and then
        // the library re-render script is loaded into the WebView on the main thread. On abort,
        // the page is not re-rendered.
        SpaceClearanceHandler.getInstance().deleteEpapers(epaperIds, new SpaceClearanceHandler.Callback() {
            @Override
            public void onSpaceCleared() {
                // short pause before the library gets rendered again
                Needle.onBackgroundThread().withTaskType("idle").execute(() -> {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        getLogger().error(e);
                    }

                    Needle.onMainThread().execute(() -> {
                        getLogger().debug("deleteOfflineEpaper -> onSpaceCleared: loading JavaScriptInvoke.renderLibrary()");
                        // The webView field comes from BaseJavascriptInterface; loadUrl executes
                        // the script string returned by renderLibrary().
                        webView.loadUrl(JavaScriptInvoke.renderLibrary());
                    });
                });
            }

            @Override
            public void onAbort() {
                // do nothing
            }
        });
    }

    @JavascriptInterface
    public void updateEpaper(String epaperId) {
        getLogger().debug("updateEpaper ( " + epaperId + " )");
        // Posted to the main looper because stopping the WebView and showing a dialog need the UI
        // thread.
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            webView.stopLoading();

            AlertDialogHandler.getExtendedAlertDialog(mainBrowser,
                    "Aktualisierung vorhanden.",
                    "Für die Ausgabe liegt eine Aktualisierung vor. Soll die Aktualisierung heruntergeladen werden?",
                    "Ja, bitte aktualisieren.",
                    "Nein, danke.", (dialog, which) -> { //Yes button clicked

                        int storedEpaperId;
                        try {
                            // The id is parsed only after the user confirms; a non-numeric id
                            // shows a toast and nothing is deleted.
                            storedEpaperId = Integer.parseInt(epaperId);
                        } catch (NumberFormatException e) {
                            getLogger().panic(e);
                            SystemInterface.showToast(mainBrowser, "Fehler beim Aktualisieren der Ausgabe, bitte probieren Sie es später erneut.", Toast.LENGTH_LONG);
                            return;
                        }

                        final File localEpaperPath = new File(new EpaperDirFactory(mainBrowser).getEpaperBasePath(storedEpaperId));
                        // Deleting the folder and then removing the saved path keeps storage and
                        // preferences consistent, so the following openEpaper finds no local copy
                        // and loads the issue again.
                        new FileSystemHelper().deleteFolder(localEpaperPath);

                        SharedPrefsController.getInstance().removeEpaperPath(storedEpaperId);

                        dialog.dismiss();
                        // Confirm and decline both open page 1. Declining keeps the existing local
                        // copy.
                        openEpaper(epaperId, 1);

                    }, (dialog, which) -> { //No button clicked
                        dialog.dismiss();
                        openEpaper(epaperId);
                    }).show();
        });
    }

    /**
     * Mit dieser Methode bekommt man einen Bas64 String für das angeforderte ePaper
     *
     * @param epaperId id dieses ePapers
     */
    @JavascriptInterface
    public String getBase64EpaperPreview(String epaperId) {
        getLogger().debug("getBase64EpaperPreview(" + epaperId + ")");

        // An id of zero or below returns an empty string instead of an image.
        int realEpaperId = Integer.parseInt(epaperId);

        if (realEpaperId <= 0) {
            getLogger().error("getBase64EpaperPreview(" + epaperId + "): Übergebene Id ist fehlerhaft");
            return "";
        }

        // ensurePreviewImage supplies the preview image for the id, which is then returned as a
        // Base64 string of the JPG.
        return FileSystemHelper.base64EncodeJpg(EpaperCreator.ensurePreviewImage(mainBrowser, Integer.parseInt(epaperId)));
    }

    /**
     * Setzt den übergebenen Wert als App-Badge. Zahlen erlaubt.
     *
     * @param val Zahlenwert
     */
    @JavascriptInterface
    public void setPublisherBadge(int val) {
        getLogger().debug("setPublisherBadge( " + val + " )");
        BadgeChanger badgeChanger = new BadgeChanger(mainBrowser);
        // saveId stores the value first, and changeBadge then applies it; the two calls are
        // chained on one BadgeChanger.
        badgeChanger.saveId(val).changeBadge();
    }

    // The next block is for the pullToRefresh
    //*****************************************
    @JavascriptInterface
    public void enablePullToRefresh(boolean setFlag) {
        getLogger().debug("enablePullToRefresh( " + setFlag + " )");

        // exit, if feature is not enabled
        if (!FcmsProperties.getInstance().getBool("mainbrowser.pullToRefresh")) {
            getLogger().debug("Pull-To-Refresh ist gar nicht an, daher mache nichts.");
            return;
        }

        // The toggle is forwarded as an enable or disable event through the activity's event
        // distribution.
        if (setFlag) mainBrowser.triggerEvent(IEventDistributor.Event.PullToRefreshEnable);
        else mainBrowser.triggerEvent(IEventDistributor.Event.PullToRefreshDisable);
    }
    //*****************************************

    @JavascriptInterface
    public void showSectionName(String title) {
        // Only the overview activity shows a section name. HTML is reduced to plain text and set
        // in upper case, e.g. "Sport &amp; Mehr" becomes "SPORT & MEHR".
        if (mainBrowser instanceof OverviewPageBrowserActivity && !TextUtils.isEmpty(title)) {
            getLogger().debug("showSectionName: \"" + title + "\"");
            title = new StringUtilities().toUpperCase(Html.fromHtml(title).toString());
            ((OverviewPageBrowserActivity) mainBrowser).setSectionName(title);
        }
    }

    @JavascriptInterface
    public void setUserCity(String shader, String id, String title, String url) {
        // The shader argument is ignored; this overload only delegates.
        setUserCity(id, title, url);
    }

    @JavascriptInterface
    public void setUserCity(String id, String title, String url) {
        getLogger().debug("JavascriptInterface::setUserCity -> id: " + id + ", title: " + title + ", url: " + url);

        // Incomplete data is only logged as panic; processing continues with the given values.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            Logger.getLogger(this).panic("JavascriptInterface::setUserCity -> Unvollständige Daten gesendet. id: " + id + ", title: " + title + ", url: " + url);
        }

        // Nur speichern, wenn noch nichts gespeichert ist oder sich der Wert geändert hat.
        if (false == UserCityListEntryData.exists() || false == UserCityListEntryData.get().id.equals(id)) {
            // Only the id is compared, so a changed title or url under the same id is not saved.
            // After a save, the footer menu is rebuilt and ContentLoaded is triggered 100 ms
            // later.
            UserCityListEntryData.save(id, title, url);
            mainBrowser.forceFooterMenuRebuild();
            Poster.postDelayed(100, () -> mainBrowser.triggerEvent(IEventDistributor.Event.ContentLoaded));
        }
    }

    @JavascriptInterface
    public void clearUserCity() {
        getLogger().debug("JavascriptInterface::clearUserCity");

        // Das ganze nur zu machen, wenn was gespeichert worden ist, sonst nicht.
        if (UserCityListEntryData.exists()) {
            // Clearing, like saving, rebuilds the footer and triggers ContentLoaded after 100 ms;
            // when nothing is stored, nothing happens.
            UserCityListEntryData.clear();
            mainBrowser.forceFooterMenuRebuild();
            Poster.postDelayed(100, () -> mainBrowser.triggerEvent(IEventDistributor.Event.ContentLoaded));
        }
    }
}
