package de.pelsavia.framework.utility.web.webservice;

import android.webkit.CookieManager;

import de.pelsavia.framework.module.ereader.data.PdfPageDownloadCallback;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ICallback;
import de.pelsavia.framework.utility.ICallbackFromDownload;
import de.pelsavia.framework.utility.web.FcmsUri;
import de.pelsavia.framework.utility.web.UserAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP(S) requests of the app: GET without parameters, POST as form (UTF-8) with parameters.
 * Timeouts from BaseClass, the app's user agent, and the cookies of the web views
 * (android.webkit.CookieManager), so native calls and web pages share the session.
 */
public class HttpRequest extends BasicClass {

    /** Page PDFs being downloaded (target paths), with the callbacks of callers waiting for them. */
    private static final Map<String, List<PdfPageDownloadCallback>> pdfDownloads = new HashMap<>();

    /**
     * 16 KiB read step for answers and downloads. Without a content length it is also the step at
     * which progress is reported.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    /** Status code and body of an answer. */
    private static class Answer {
        /**
         * Status code as received. For a non-2xx code the body comes from the error stream, and it
         * is "" when there was none.
         */
        int code;
        String body;
    }

    /**
     * GET; the answer parsed as JSON object.
     *
     * @return null when there was no answer, no JSON or an HTTP error; when access was refused
     * (401, 403) the answer (or an empty object) carries "forbidden" = the status code, e.g. "403"
     */
    public JSONObject getJson(String url) {
        return toJson(request(url, null));
    }

    /**
     * POST with the parameters as form fields (e.g. fWSin); answer as for getJson(url).
     */
    public JSONObject getJson(String url, Map<String, String> params) {
        // A null map becomes an empty one, so the call stays a POST with an empty form; request()
        // treats only null as GET.
        return toJson(request(url, params == null ? new HashMap<>() : params));
    }

    /**
     * POST with the parameters as form fields.
     *
     * @return the body; "403" when access was refused; null on other errors
     */
    public String getHtmlString(String url, Map<String, String> params) {
        // As in getJson, null params still give a POST.
        Answer answer = request(url, params == null ? new HashMap<>() : params);
        if (answer == null) {
            return null;
        }
        // Only 403 is told apart, as the text "403" that isClientHttpError recognises. A 401 gives
        // null here, unlike in toJson.
        if (answer.code == HttpURLConnection.HTTP_FORBIDDEN) {
            return String.valueOf(HttpURLConnection.HTTP_FORBIDDEN);
        }
        return isSuccess(answer.code) ? answer.body : null;
    }

    /**
     * Downloads a file to destFolder/fileName (through fileName.temp, so an unfinished file never
     * has the final name). GET, or POST when params are given.
     *
     * @param callback gets the progress; the download stops (and the part is deleted) when it
     *                 is no longer running. May be null.
     * @return the file, which does not exist when the download was stopped
     * @throws IOException on a failed request or an HTTP error
     */
    public File getFile(String url, String destFolder, String fileName, Map<String, String> params, ICallbackFromDownload callback) throws IOException {
        File target = new File(destFolder, fileName);
        // The .temp sits in the same folder as the target, so the final renameTo stays within one
        // directory.
        download(url, params, target, new File(destFolder, fileName + ".temp"), callback);
        return target;
    }

    /**
     * Downloads the PDF of one page to destDir/pdfId.pdf (through pdfId.temp), on the calling
     * thread. A PDF already there is not loaded again.
     * When the same page is being downloaded by another call, it returns at once the .temp file
     * (or the missing PDF); pageCallback then gets onPdfPageDownloaded(pdfId) when that download
     * has finished.
     *
     * @param callback gets notify(pdfFile) once the PDF is there (from this call)
     * @return the PDF, missing when the download failed; or the .temp file (see above)
     */
    public File getPdfFile(String url, String destDir, int pdfId, PdfPageDownloadCallback pageCallback, ICallback callback) {
        File pdf = new File(destDir, pdfId + ".pdf");
        File temp = new File(destDir, pdfId + ".temp");
        // A zero-length file counts as missing, so an empty leftover is downloaded again.
        if (pdf.isFile() && pdf.length() > 0) {
            notify(callback, pdf);
            return pdf;
        }
        // The absolute path is the key, so different spellings of the same destDir share one
        // download.
        String key = pdf.getAbsolutePath();
        // Lookup and claim happen in one lock: only the first caller for a path downloads, and
        // later callers register and leave.
        synchronized (pdfDownloads) {
            List<PdfPageDownloadCallback> waiting = pdfDownloads.get(key);
            if (waiting != null) {
                if (pageCallback != null) {
                    waiting.add(pageCallback);
                }
                // This file may not exist yet or may be half written. Waiting callers must rely on
                // onPdfPageDownloaded, not on reading it now.
                return temp;
            }
            // The empty list marks the download as running for this path.
            pdfDownloads.put(key, new ArrayList<>());
        }

        boolean loaded = false;
        try {
            // No progress callback is passed, so a page download cannot be stopped. Errors are
            // only logged, and loaded stays false.
            loaded = download(url, null, pdf, temp, null);
        } catch (IOException e) {
            getLogger().error("::getPdfFile -> Seite " + pdfId + ": " + e);
        }

        List<PdfPageDownloadCallback> waiting;
        synchronized (pdfDownloads) {
            // The entry is removed on success and on failure, so a later call tries again. After
            // clearPdfDownloadQueue this returns null and nobody is notified.
            waiting = pdfDownloads.remove(key);
        }
        // On failure neither callback nor waiters hear anything, and the returned PDF does not
        // exist.
        if (loaded) {
            notify(callback, pdf);
            if (waiting != null) {
                // Waiters are called on this thread outside the lock, so they may call getPdfFile
                // again without blocking.
                for (PdfPageDownloadCallback waitingCallback : waiting) {
                    waitingCallback.onPdfPageDownloaded(pdfId);
                }
            }
        }
        return pdf;
    }

    /**
     * Forgets the page downloads that are running and the callers waiting for them (the reader
     * was closed).
     */
    public static void clearPdfDownloadQueue() {
        // Downloads already running still finish and write their file; only their waiting callers
        // are forgotten.
        synchronized (pdfDownloads) {
            pdfDownloads.clear();
        }
    }

    /**
     * @return true for an HTTP client-error status code (400-499) given as text, e.g. "403"
     */
    public boolean isClientHttpError(String statusCode) {
        // Null or blank gives false. Surrounding spaces are allowed, so " 404 " gives true, while
        // "4xx" gives false.
        if (statusCode == null || statusCode.trim().isEmpty()) {
            return false;
        }
        try {
            int code = Integer.parseInt(statusCode.trim());
            return code >= 400 && code < 500;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------------------------------

    private static void notify(ICallback callback, File file) {
        if (callback != null) {
            callback.notify(file);
        }
    }

    private static boolean isSuccess(int code) {
        return code >= 200 && code < 300;
    }

    private JSONObject toJson(Answer answer) {
        // A refusal (401, 403) still yields JSON so the caller can see it. Any other non-2xx code
        // yields null.
        boolean refused = answer != null
                && (answer.code == HttpURLConnection.HTTP_UNAUTHORIZED || answer.code == HttpURLConnection.HTTP_FORBIDDEN);
        if (answer == null || (!isSuccess(answer.code) && !refused)) {
            return null;
        }
        JSONObject json = null;
        String body = answer.body == null ? "" : answer.body.trim();
        // Only object bodies are parsed. An array or HTML body gives null on success, or a bare
        // {"forbidden": ...} when access was refused.
        if (body.startsWith("{")) {
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                getLogger().error(e);
            }
        }
        if (refused) {
            try {
                if (json == null) {
                    json = new JSONObject();
                }
                // A "forbidden" value the server sent itself is kept.
                if (json.optString("forbidden").isEmpty()) {
                    json.put("forbidden", String.valueOf(answer.code));
                }
            } catch (JSONException e) {
                getLogger().error(e);
            }
        }
        return json;
    }

    /**
     * @param params null for GET, otherwise POST form
     * @return null when no answer came
     */
    private Answer request(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, params);
            Answer answer = new Answer();
            answer.code = connection.getResponseCode();
            // Cookies are stored before the body is read, and also for error answers, so web views
            // share a session the server changed.
            storeCookies(url, connection);
            // HttpURLConnection throws from getInputStream for error codes, so those bodies are
            // read from the error stream, which may be null.
            InputStream input = isSuccess(answer.code) ? connection.getInputStream() : connection.getErrorStream();
            answer.body = input == null ? "" : readText(input);
            if (!isSuccess(answer.code)) {
                getLogger().info("HTTP " + answer.code + " für " + url);
            }
            return answer;
        } catch (IOException | RuntimeException e) {
            getLogger().error("Anfrage fehlgeschlagen: " + url + " -> " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @return true when the file was loaded; false when the callback stopped it
     */
    private boolean download(String url, Map<String, String> params, File target, File temp, ICallbackFromDownload callback) throws IOException {
        File folder = target.getParentFile();
        // Creates missing parent folders; one that cannot be created fails before any request is
        // sent.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Verzeichnis nicht anlegbar: " + folder);
        }
        HttpURLConnection connection = open(url, params);
        try {
            int code = connection.getResponseCode();
            storeCookies(url, connection);
            if (!isSuccess(code)) {
                throw new IOException("HTTP " + code + " für " + url);
            }
            // -1 when the server sends no length, which switches progress to one report per
            // buffer.
            long size = connection.getContentLengthLong();
            long loaded = 0;
            int lastPercent = -1;
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(temp)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // Checked before each write. A stop deletes the partial .temp and returns
                    // false, leaving any earlier target file in place.
                    if (callback != null && (!callback.isRunning() || callback.getThread().isInterrupted())) {
                        output.close();
                        temp.delete();
                        getLogger().info("Download abgebrochen: " + url);
                        return false;
                    }
                    output.write(buffer, 0, read);
                    loaded += read;
                    // progress only when the whole percent changes, or per buffer without a size
                    int percent = size > 0 ? (int) (loaded * 100 / size) : -1;
                    if (callback != null && (percent != lastPercent || size <= 0)) {
                        lastPercent = percent;
                        callback.doProgess(loaded, size);
                    }
                }
            }
            // The old file is removed first, because File.renameTo may fail onto an existing
            // target.
            if (target.exists() && !target.delete()) {
                throw new IOException("Alte Datei nicht löschbar: " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Umbenennen fehlgeschlagen: " + temp + " -> " + target);
            }
            return true;
        } catch (IOException e) {
            // No broken .temp is left behind; the error still reaches the caller.
            temp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(BaseClass.TIMEOUT_CONN_REQUEST);
        connection.setReadTimeout(BaseClass.TIMEOUT_SOCKET);
        // HttpURLConnection follows only redirects that keep the protocol, not http to https.
        connection.setInstanceFollowRedirects(true);
        String userAgent = UserAgent.getInstance().getUserAgent();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        String cookies = readCookies(url);
        if (cookies != null && !cookies.isEmpty()) {
            connection.setRequestProperty("Cookie", cookies);
        }
        if (params != null) {
            // The form is encoded up front because the fixed streaming length must be the exact
            // UTF-8 byte count, not the character count.
            byte[] form = formEncode(params).getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(form.length);
            // Writing the body sends the request. The caller reads the status afterwards.
            try (OutputStream output = connection.getOutputStream()) {
                output.write(form);
            }
        }
        return connection;
    }

    private static String formEncode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        // Field order follows the map's iteration; a HashMap gives no fixed order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(FcmsUri.urlEncode(entry.getKey())).append('=').append(FcmsUri.urlEncode(entry.getValue()));
        }
        return form.toString();
    }

    private static String readText(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // The body is always decoded as UTF-8, whatever charset the answer declares.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private String readCookies(String url) {
        try {
            // Failures only get logged and mean no Cookie header is sent.
            return CookieManager.getInstance().getCookie(url);
        } catch (Exception e) {
            getLogger().error("Cookies nicht lesbar: " + e);
            return null;
        }
    }

    private void storeCookies(String url, HttpURLConnection connection) {
        try {
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key. Header names are
                // matched ignoring case.
                if (header.getKey() != null && "Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    for (String cookie : header.getValue()) {
                        cookieManager.setCookie(url, cookie);
                    }
                    // flush writes the cookies to persistent storage, so the web views keep them.
                    cookieManager.flush();
                }
            }
        } catch (Exception e) {
            getLogger().error("Cookies nicht speicherbar: " + e);
        }
    }
}
