/*
 * Counts a shown gallery picture by requesting its tracking pixel: track drops an empty URL,
 * otherwise it opens an HTTP connection on a Needle background thread with the shared timeouts and
 * user agent, and logs the response code or the failure.
 */
package de.pelsavia.framework.module.gallery.presenter;

import android.text.TextUtils;

import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.web.UserAgent;

import java.net.HttpURLConnection;
import java.net.URL;

import needle.Needle;

/**
 * Counts a shown gallery picture at the fCMS: requests the picture's tracking pixel (GET, in the
 * background; the answer is not read).
 */
public class FcmsGalleryTracker extends BasicClass {

    /**
     * @param url the picture's fcmsPixelUrl; empty: nothing
     */
    public void track(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Needle.onBackgroundThread().execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(BaseClass.TIMEOUT_CONN_REQUEST);
                connection.setReadTimeout(BaseClass.TIMEOUT_SOCKET);
                String userAgent = UserAgent.getInstance().getUserAgent();
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                // Asking for the response code is what sends the GET; the answer body is never
                // read.
                getLogger().debug("Galerie-Pixel " + url + ": " + connection.getResponseCode());
            } catch (Exception e) {
                getLogger().error("Galerie-Pixel nicht gesendet: " + url + " -> " + e);
            } finally {
                // The connection stays null when the URL cannot be parsed or opened, so only a
                // connection that was opened is disconnected, on success and on failure alike.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
