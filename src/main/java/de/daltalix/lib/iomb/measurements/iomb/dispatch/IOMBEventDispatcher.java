package de.daltalix.lib.iomb.measurements.iomb.dispatch;

import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.util.extensions.StringExtensionsKt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okio.ByteString;
import okio.Okio;

/**
 * Sends a batch of processed events to the setup's URL: one POST of a gzipped JSON array.
 */
public class IOMBEventDispatcher {

    /**
     * Applies to connecting and to reading separately, so one call can take about 30 seconds in
     * all.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final Measurement.Setup setup;
    private final JsonAdapter<Map<String, Object>> answerAdapter;

    @Inject
    public IOMBEventDispatcher(Measurement.Setup setup, Moshi moshi) {
        this.setup = setup;
        this.answerAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));
    }

    /**
     * Blocks until the server has answered.
     *
     * @param events JSON records, as the processor made them
     * @return the server's answer as a JSON object; empty if it sent none
     * @throws IOException if the events did not arrive: no (HTTP) URL, no connection or an answer
     *                     other than 2xx
     */
    public Map<String, Object> dispatch(List<String> events) throws IOException {
        // Covers both null and "". It fails as an IOException, so the measurement keeps the events
        // cached.
        if (TextUtils.isEmpty(setup.getBaseURL())) throw new IOException("No URL to send the events to");

        // The events are already JSON, so commas inside brackets make a JSON array: two records a
        // and b become [a,b]. An empty list gives [].
        byte[] body = StringExtensionsKt.gzip("[" + TextUtils.join(",", events) + "]").toByteArray();
        URLConnection urlConnection = new URL(setup.getBaseURL()).openConnection();
        // https passes this check, since its connection is an HttpURLConnection. file: and other
        // schemes fail with an IOException.
        if (!(urlConnection instanceof HttpURLConnection)) throw new IOException("Not an HTTP URL: " + setup.getBaseURL());
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            // The length is known from the gzipped body, so the request is streamed with a fixed
            // Content-Length.
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            // Only 200 to 299 counts as arrived. Any other status throws, so the events stay
            // cached and are sent again.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) throw new IOException("Server answered " + status);

            ByteString answer;
            try (InputStream in = connection.getInputStream()) {
                answer = Okio.buffer(Okio.source(in)).readByteString();
            }
            // The answer is unzipped only when the server declares gzip; otherwise it is read as
            // UTF-8.
            String text = "gzip".equalsIgnoreCase(connection.getContentEncoding())
                    ? StringExtensionsKt.gunzip(answer)
                    : answer.utf8();
            return readAnswer(text);
        } finally {
            // Runs on every path, including after a bad status or a failed read.
            connection.disconnect();
        }
    }

    /**
     * The events have arrived by now, so an answer that is no JSON object counts as an empty one
     * rather than as a failure (which would send them twice).
     */
    private Map<String, Object> readAnswer(String text) {
        // An empty or blank body, for example from a 204, gives an empty map.
        if (text.trim().isEmpty()) return Collections.emptyMap();
        try {
            // A JSON null literal parses to null, which also becomes an empty map.
            Map<String, Object> answer = answerAdapter.fromJson(text);
            return answer == null ? Collections.emptyMap() : answer;
        } catch (IOException | JsonDataException e) {
            return Collections.emptyMap();
        }
    }
}
