package de.pelsavia.framework.module.mainbrowser;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.mainbrowser.offlinecache.OfflineCacheQueue;
import de.pelsavia.framework.module.mainbrowser.offlinecache.OfflineCacheUrl;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.ICallback;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.web.FcmsUri;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainBrowserOfflineCache extends BasicClass {

    private ICallback callback;
    /**
     * This flag is static and shared by all instances. This class only ever sets it to true, right
     * before the queue starts.
     */
    private static boolean isOfflineCaching = false;

    public MainBrowserOfflineCache(ICallback callback) {
        this.callback = callback;
    }

    public boolean shouldDoCaching() {
        if (!GlobalState.getInstance().isOnline()) {
            getLogger().debug("OfflineCache nicht möglich, weil wir offline sind");
            return false; // keine Verbindung
        }

        // Caching needs both the flag and an expire value. Without expire, the age check below has
        // no limit.
        if (FcmsProperties.getInstance().getBool("offlineCache") && FcmsProperties.getInstance().getInt("offlineCache.expire") != null) {
            // Only an empty general URL list stops caching here. The per-product keys are read
            // later in getCacheUrls.
            if (FcmsProperties.getInstance().getString("offlineCache.urls", "").isEmpty()) {
                return false; // Es gibt keine urls, die gecached werden können, daher kann auch nichts getan werden
            }

            Date lastCacheDate = lastCacheDate();
            if (lastCacheDate == null) {
                getLogger().debug("Es gab noch keinen OfflineCache, daher Caching durchführen.");
                return true; // es gab noch nie einen Cache
            } else if ((new Date().getTime() - lastCacheDate.getTime()) > TimeUnit.MINUTES.toMillis(FcmsProperties.getInstance().getInt("offlineCache.expire"))) {
                getLogger().debug("Caching-Expire vorbei, daher Caching starten.");
                return true; // Caching ist abgelaufen
            } else {
                return false; // es ist nichts zu tun
            }
        } else {
            getLogger().debug("Kein OfflineCache durchführen, da kein Caching gewollt oder kein expire vorhanden.");
            return false;
        }
    }

    public void doOfflineCaching(Activity activity, FcmsBrowser cacheWebView) {
        getLogger().debug("doOfflineCaching");
        if (!shouldDoCaching()) {
            getLogger().debug("Kein OfflineCache durchführen");
            triggerCallback();
            return;
        }

        if (activity != null && cacheWebView != null) {
            if (!FcmsProperties.getInstance().getBool("offlineCache")) {
                getLogger().info("Kein Offline-Cache gewollt");
                triggerCallback();
                return;
            }

            // The directory must exist before the queue starts writing cache files into it.
            prepareHtmlCachingDir(activity);
            setIsOfflineCaching(true);
            // beginne Offline-Caching
            new OfflineCacheQueue(this.callback).start(activity, cacheWebView, getCacheUrls("epaper", "epaperAdvertisement"));
        } else {
            getLogger().panic("Konnte kein Offline-Caching triggern: activity -> " + activity + ", cacheWebView -> " + cacheWebView);
            triggerCallback();
        }
    }

    /**
     * Every early exit calls this, so the caller is notified even when no caching happens. The
     * payload is a one-element array holding null.
     */
    private void triggerCallback() {
        if (this.callback != null) {
            // benachrichtige, dass Offline-Caching beendet ist
            this.callback.notify(new Object[]{null});
        }
    }


    /**
     * Ermittelt die zu cachenden Urls
     *
     * @param products die Produkte, für welche die Urls gecacht werden sollen (Varargs)
     * @return eine List mit den zu cachenden Urls oder eine leere Liste, wenn kein Cachen erfolgen soll
     */
    public static List<String> getCacheUrls(String... products) {
        List<String> cacheUrls = new ArrayList<>();

        // No products means an empty list, so nothing gets cached.
        if (products == null || products.length == 0) {
            Logger.getLogger(MainBrowserOfflineCache.class).error("Es gabe keine Produkte, die OfflineCaching wollen");
            return cacheUrls;
        }

        for (String product : products) {
            String key = "offlineCache.urls." + product;
            String entry = FcmsProperties.getInstance().getString(key);
            // An entry whose text is "null", in any case, means the key is not set and is skipped.
            if ("null".equalsIgnoreCase(entry)) {
                continue; // Es ist kein String angelegt
            }
            cacheUrls.add(entry);
        }

        return cacheUrls;
    }

    private Date lastCacheDate() {
        String cacheDateMillis = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.BIB_OFFLINE_CACHING);
        if (cacheDateMillis == null) {
            return null; // nie gecached
        } else {
            // The stored value is epoch milliseconds from the last caching run.
            return new Date(Long.parseLong(cacheDateMillis));
        }
    }

    /**
     * Prüft, ob das Verzeichnis für die Cache-Dateien existiert. Falls nicht, wird es erstellt
     */
    private void prepareHtmlCachingDir(Context ctx) {
        FileSystemHelper fileSystemHelper = new FileSystemHelper();
        fileSystemHelper.mkdirs(getHtmlDir(ctx));
    }

    /**
     * @return die File des Verzeichnises, wo wir die Cache-Dateien lagern
     */
    public static File getHtmlDir(Context ctx) {
        return new File(getHtmlDirPath(ctx));
    }

    /**
     * @return den Pfad zum Verzeichnis, wo wir die Cache-Dateien lagern
     */
    public static String getHtmlDirPath(Context ctx) {
        // With a null context getFilesDir gives "", so the path falls back to "/html/".
        return FcmsUri.ensureTrailingSlash(FcmsUri.ensureLeadingSlash(new File(getFilesDir(ctx) + "/html/").getAbsolutePath()));
    }

    private static String getFilesDir(Context ctx) {
        if (ctx == null) {
            return "";
        }
        return FcmsUri.ensureTrailingSlash(FcmsUri.ensureLeadingSlash(ctx.getFilesDir().getAbsolutePath()));
    }

    /**
     * Bestimmt, falls das Offline-Caching der Ursprungs-Url entspricht, die offline (gecachete) index.html-File, wenn Offline-Caching für die Ursprungs-Url
     * vorgesehen ist.
     * Z. B. ressort.html => index.html
     * oder ausgabe/Politikverdrossen_12_.html => index.html
     *
     * @param ctx              ApplicationContext für den Zugriff auf bestimmte Verzeichnisse
     * @param startUrlCaching  die sourceUrl, für welche die offline index.html-File ermittelt werden soll
     * @return die File zur passenden index.html, ohne Treffer die von Meine Ausgaben; null bei leerer sourceUrl oder Fehler. Prüfen, ob eine Datei existiert,
     * ist nicht Aufgabe dieser Methode!
     */
    public static File getIndexFile(Context ctx, String startUrlCaching) {
        try {
            if (startUrlCaching != null && !startUrlCaching.isEmpty()) {
                // Prüfen, ob die sourceUrl auch für die indexUrl in Frage kommt
                List<String> cacheUrls = getCacheUrls("epaper", "epaperAdvertisement");
                String startUrlCachingPath = Uri.parse(startUrlCaching).getPath();

                String indexUrl = "";
                for (String url : cacheUrls) {
                    // The first cache URL whose text, as is or with every slash turned into an
                    // underscore, contains the path wins. Order follows the products, epaper
                    // before epaperAdvertisement.
                    if(url.contains(startUrlCachingPath) || url.replace("/", "_").contains(startUrlCachingPath)){
                        OfflineCacheUrl offlineCacheUrl = new OfflineCacheUrl();
                        indexUrl = offlineCacheUrl.getIndexFile(url);
                        break;
                    }
                }

                // With no match, the index file of the epaper URL is used, so any non-empty start
                // URL yields a file.
                if("".equalsIgnoreCase(indexUrl)){
                    Logger.getLogger(MainBrowserOfflineCache.class).debug("Es hat auf keinen Pfad gematcht, daher laden wir Meine Ausgaben");
                    OfflineCacheUrl offlineCacheUrl = new OfflineCacheUrl();
                    indexUrl = offlineCacheUrl.getIndexFile(FcmsProperties.getInstance().getString("offlineCache.urls.epaper"));
                }

                // The file is built without checking that it exists. Callers have to check that
                // themselves.
                return new File(getHtmlDirPath(ctx) + indexUrl);
            }
        } catch (Exception e) {
            // Any exception, including from parsing or building the index name, ends in a null
            // result.
            Logger.getLogger(MainBrowserOfflineCache.class).error(e);
        }
        return null; // keine index.html für die sourceUrl verwendbar
    }

    /**
     * Verwendet getIndexFile, verwandelt aber das File in einen absoluten Pfad
     *
     * @param ctx           ApplicationContext für den Zugriff auf bestimmte Verzeichnisse
     * @param startUrlCaching die sourceUrl, für welche die offline index.html-File ermittelt werden soll
     * @return den absoluten Pfad zur index.html oder null, wenn getIndexFile keine File liefert
     */
    public static String getIndexFilePath(Context ctx, String startUrlCaching) {
        String abs = null;
        File indexFile = getIndexFile(ctx, startUrlCaching);
        if (indexFile == null) {
            Logger.getLogger(MainBrowserOfflineCache.class).error("Keine index.html-Url baubar für die Ausgangs-Url: " + startUrlCaching);
        } else {
            abs = indexFile.getAbsolutePath();
            // The path always starts with a slash, even when getAbsolutePath already gives one.
            abs = FcmsUri.ensureLeadingSlash(abs);
        }
        return abs;
    }


    /**
     * Ermittelt den letzten Pfadbestandteil, auf den die übergebene (korrekte) url zeigt.
     * Z. B. von http://cms.example:4502/content/demo/ressort.html wird ressort.html ermittelt
     *
     * @param urlStr die Url, deren letzter Pfadbestandteil ermittelt werden soll
     * @return den letzten Pfadbestandteil, auf den die url zeigt, oder einen leeren String
     */
    public static String encodePath(String urlStr) {
        if (urlStr == null || urlStr.isEmpty()) {
            return "";
        }

        URL url;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            Logger.getLogger(MainBrowserOfflineCache.class).error(e);
            return "";
        }

        String path = url.getFile();
        if (path == null || path.isEmpty()) {
            return "";
        }

        // With no slash, lastIndexOf gives -1 and the whole string is returned. URL.getFile keeps
        // the query, so "/a/b.html?x=1" gives "b.html?x=1".
        int i = path.lastIndexOf("/");
        return path.substring(i + 1, path.length());
    }

    public static boolean isOfflineCaching() {
        return isOfflineCaching;
    }

    public static void setIsOfflineCaching(boolean isOfflineCaching) {
        MainBrowserOfflineCache.isOfflineCaching = isOfflineCaching;
    }
}
