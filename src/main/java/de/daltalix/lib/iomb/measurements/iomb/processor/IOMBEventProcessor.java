package de.daltalix.lib.iomb.measurements.iomb.processor;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import de.daltalix.lib.iomb.IOLViewEvent;
import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.ClientInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.ProofToken;
import de.daltalix.lib.iomb.util.TimeStamper;
import de.daltalix.lib.iomb.util.extensions.StringExtensionsKt;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Turns an event into the JSON record that is cached and sent: event, time, library and client
 * blocks.
 */
public class IOMBEventProcessor {

    /**
     * The sanitize helper's own defaults, which Java cannot leave out: every character other than
     * a letter, digit, '_', ',', '/' or '-' becomes '.', and at most 255 characters are kept.
     */
    private static final String DISALLOWED_CHARS = "[^\\w,/-]";
    private static final int MAX_LENGTH = 255;

    private final Scheduler scheduler;
    private final JsonAdapter<Map<String, Object>> adapter;
    private final LibraryInfoBuilder libraryInfoBuilder;
    private final ClientInfoBuilder clientInfoBuilder;
    private final TimeStamper timeStamper;

    /**
     * The setup and the proof token reach the record through the library and client blocks.
     */
    @Inject
    public IOMBEventProcessor(Measurement.Setup setup, Scheduler scheduler, Moshi moshi,
                              LibraryInfoBuilder libraryInfoBuilder, ClientInfoBuilder clientInfoBuilder,
                              TimeStamper timeStamper, ProofToken proofToken) {
        this.scheduler = scheduler;
        // One adapter per processor. It writes each record as a JSON object string.
        this.adapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));
        this.libraryInfoBuilder = libraryInfoBuilder;
        this.clientInfoBuilder = clientInfoBuilder;
        this.timeStamper = timeStamper;
    }

    public Single<String> process(IOLViewEvent event) {
        // Time is taken when the event comes in, not when the client block is ready.
        long timestamp = timeStamper.getTimestamp();
        // Taken together with the time, so both describe the same moment.
        int timezoneOffset = timeStamper.getTimezoneOffset();
        // The record is built only after the client block arrives. If that fails, the Single
        // fails, and logEvent's operation logs the error and drops the event uncached.
        return clientInfoBuilder.build()
                .map(client -> {
                    // A LinkedHashMap keeps the keys in this order in the JSON.
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("type", "view");
                    // Locale.ROOT keeps the lower-casing the same whatever the device language is.
                    record.put("state", event.getType().name().toLowerCase(Locale.ROOT));
                    record.put("category", StringExtensionsKt.sanitize(event.getCategory(), DISALLOWED_CHARS, MAX_LENGTH));
                    record.put("time", timestamp);
                    record.put("timezoneOffset", timezoneOffset);
                    record.put("library", libraryInfoBuilder.build());
                    record.put("client", client);
                    return adapter.toJson(record);
                })
                .subscribeOn(scheduler);
    }
}
