package de.pelsavia.framework.module.mainbrowser.offlinecache;

import android.net.Uri;

import de.pelsavia.framework.utility.web.FcmsUri;

/**
 * Names of the offline copies of cached pages.
 */
public class OfflineCacheUrl {

    /**
     * The file (in the html cache folder) that holds the offline copy of the page at url: its path
     * with "_" for "/" and "_index.html" appended, e.g. "/epaper/meine-ausgaben" and
     * "https://host/epaper/meine-ausgaben/" give "epaper_meine-ausgaben_index.html"; a URL without
     * path gives "index.html".
     */
    public String getIndexFile(String url) {
        // A null url gives "index.html".
        String path = url == null ? "" : Uri.parse(url).getPath();
        // getPath is null for URIs without a hierarchical path; these are treated like an empty
        // path.
        path = FcmsUri.removeTrailingSlash(FcmsUri.removeLeadingSlash(path == null ? "" : path));
        if (path.isEmpty()) {
            return "index.html";
        }
        // Query and fragment are not part of the name, so "/x?a=1" and "/x" share one file.
        return path.replace("/", "_") + "_index.html";
    }
}
