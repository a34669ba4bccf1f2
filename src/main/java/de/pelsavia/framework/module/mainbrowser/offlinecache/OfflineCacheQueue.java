package de.pelsavia.framework.module.mainbrowser.offlinecache;

import android.app.Activity;

import de.pelsavia.framework.module.mainbrowser.MainBrowserOfflineCache;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.ICallback;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores offline copies of the pages to cache (e.g. "Meine Ausgaben") in the html cache folder
 * (MainBrowserOfflineCache.getHtmlDir): each page as its index file (OfflineCacheUrl), and the
 * style sheets, scripts and images it references under their last path segment, which is how
 * BaseWebViewClient serves them. Runs on a thread of its own; afterwards the time is stored in
 * BIB_OFFLINE_CACHING (only when every page was stored) and the callback gets notify(success) on
 * the main thread.
 */
public class OfflineCacheQueue extends BasicClass {

    /** src/href values of a page. */
    private static final Pattern REFERENCE = Pattern.compile("(?:src|href)\\s*=\\s*[\"']([^\"'#]+)[\"']", Pattern.CASE_INSENSITIVE);
    /** Resources BaseWebViewClient serves from the cache. */
    private static final Pattern RESOURCE = Pattern.compile(".+\\.(css|js|png|jpe?g|gif)(\\?.*)?$", Pattern.CASE_INSENSITIVE);

    /**
     * May be null; the run then only stores the files and the time.
     */
    private final ICallback callback;

    public OfflineCacheQueue(ICallback callback) {
        this.callback = callback;
    }

    /**
     * @param cacheWebView the splash's hidden web view; the pages are fetched directly, so it only
     *                     has to exist
     */
    public void start(Activity activity, FcmsBrowser cacheWebView, List<String> urls) {
        // Fetching and writing files happen off the UI thread; start itself returns at once.
        new ThreadFactory().trigger(() -> {
            File htmlDir = MainBrowserOfflineCache.getHtmlDir(activity);
            boolean allCached = true;
            for (String url : urls) {
                // cachePage comes first so that every URL is still tried after a failure; with &&
                // short-circuiting, the pages after it would be skipped.
                allCached = cachePage(url, htmlDir) && allCached;
            }
            if (allCached) {
                // Milliseconds as a string. After a partial failure the previous time is kept.
                SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.BIB_OFFLINE_CACHING, String.valueOf(System.currentTimeMillis()));
            }
            getLogger().info("Offline-Caching beendet, alle Seiten gespeichert: " + allCached);
            final boolean success = allCached;
            // The callback runs on the UI thread, so it may touch views.
            activity.runOnUiThread(() -> {
                if (callback != null) {
                    callback.notify(success);
                }
            });
        });
    }

    /**
     * @return whether the page itself was stored
     */
    private boolean cachePage(String url, File htmlDir) {
        // Counts as a failure, so a null or empty entry prevents the time from being stored.
        if (url == null || url.isEmpty()) {
            return false;
        }
        // Relative entries are resolved against the base domain. The file name uses the original
        // entry; getIndexFile only reads its path, so both forms give the same file.
        String pageUrl = url.startsWith("http://") || url.startsWith("https://") ? url : BaseClass.getInstance().buildBaseUrl(url);
        HttpRequest request = new HttpRequest();
        File page;
        try {
            page = request.getFile(pageUrl, htmlDir.getAbsolutePath(), new OfflineCacheUrl().getIndexFile(url), null, null);
        } catch (Exception e) {
            getLogger().error("Seite nicht gespeichert: " + pageUrl + " -> " + e);
            return false;
        }

        // A resource is resolved against the page's own URL. If the file cannot be read,
        // findResources gets null and nothing else is fetched.
        for (String resource : findResources(pageUrl, new FileSystemHelper().readStringFromFile(page))) {
            String name = MainBrowserOfflineCache.encodePath(resource);
            // A resource whose path gives no file name is not fetched.
            if (name.isEmpty()) {
                continue;
            }
            try {
                request.getFile(resource, htmlDir.getAbsolutePath(), name, null, null);
            } catch (Exception e) {
                // A missing resource is only logged; the page still counts as stored.
                getLogger().error("Ressource nicht gespeichert: " + resource + " -> " + e);
            }
        }
        return true;
    }

    /**
     * @return the absolute URLs of the style sheets, scripts and images the page references
     */
    private Set<String> findResources(String pageUrl, String html) {
        // LinkedHashSet: a resource referenced several times is fetched once, in the order it
        // first appears.
        Set<String> resources = new LinkedHashSet<>();
        if (html == null) {
            return resources;
        }
        // A src/href value containing "#" does not match REFERENCE at all and is never fetched.
        Matcher matcher = REFERENCE.matcher(html);
        while (matcher.find()) {
            String reference = matcher.group(1).trim();
            // Only style sheets, scripts and images are kept, optionally with a query, e.g.
            // "app.css?v=2" but not "page.html". Inline data: URIs are skipped.
            if (!RESOURCE.matcher(reference).matches() || reference.startsWith("data:")) {
                continue;
            }
            try {
                resources.add(new URL(new URL(pageUrl), reference).toString());
            } catch (Exception e) {
                // A malformed reference is skipped; the rest of the page is still scanned.
                getLogger().error(e);
            }
        }
        return resources;
    }
}
