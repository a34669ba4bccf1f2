package de.pelsavia.framework.module.navigation.utils;

import android.net.Uri;
import android.text.TextUtils;

import de.pelsavia.framework.module.navigation.menu.MenuActionType;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.web.FcmsUri;

/**
 * Tells whether a page belongs to a menu entry: the entry's action is a web view URL and the page
 * is that URL (same host and path; scheme, query, fragment and a trailing slash do not count).
 */
public class MenuUrlMatcher {

    /**
     * @return the entry when the current URL is the page of its action, else null
     */
    public BaseListEntry match(String currentUrl, BaseListEntry entry) {
        // Only WebView actions that have a value can match. JavaScript and native actions never
        // do.
        if (TextUtils.isEmpty(currentUrl) || entry == null || entry.getAction() == null
                || entry.getAction().getType() != MenuActionType.WebView
                || TextUtils.isEmpty(entry.getAction().getValue())) {
            return null;
        }
        String entryUrl = entry.getAction().getValue();
        // A relative entry URL such as "/sport" is made absolute first, so that its host can be
        // compared.
        if (Uri.parse(entryUrl).getScheme() == null) {
            entryUrl = BaseClass.getInstance().buildBaseUrl(entryUrl);
        }
        return samePage(Uri.parse(currentUrl), Uri.parse(entryUrl)) ? entry : null;
    }

    private boolean samePage(Uri current, Uri target) {
        // Hosts are compared ignoring case, and a current URL without a host never matches. Ports
        // must be equal; both are -1 when not given.
        if (current.getHost() == null || !current.getHost().equalsIgnoreCase(target.getHost())
                || current.getPort() != target.getPort()) {
            return false;
        }
        return path(current).equals(path(target));
    }

    private String path(Uri uri) {
        // A missing path counts as empty. For example, "/sport/" and "/sport" compare equal.
        return FcmsUri.removeTrailingSlash(uri.getPath() == null ? "" : uri.getPath());
    }
}
