/*
 * Serializes the library and client maps, nested in one ordered map, to a JSON string.
 */
package de.daltalix.lib.iomb.measurements.common;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Builds the multi-identifier for web pages: the library and client blocks as one JSON object, so
 * that a page's measurement can join the app's.
 */
public class MultiIdentifierBuilder {

    private final JsonAdapter<Map<String, Object>> adapter;
    private final LibraryInfoBuilder libraryInfoBuilder;
    private final ClientInfoBuilder clientInfoBuilder;
    private final Scheduler scheduler;

    @Inject
    public MultiIdentifierBuilder(Moshi moshi, LibraryInfoBuilder libraryInfoBuilder,
                                  ClientInfoBuilder clientInfoBuilder, Scheduler scheduler) {
        // Built once and reused; a Map of String to Object lets Moshi write the nested maps as
        // nested objects.
        this.adapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));
        this.libraryInfoBuilder = libraryInfoBuilder;
        this.clientInfoBuilder = clientInfoBuilder;
        this.scheduler = scheduler;
    }

    public Single<String> build() {
        // The client map comes first; the library map is built only once the client map is ready.
        return clientInfoBuilder.build()
                .map(client -> {
                    Map<String, Object> identifier = new LinkedHashMap<>();
                    identifier.put("library", libraryInfoBuilder.build());
                    identifier.put("client", client);
                    // The result has the form {"library":{...},"client":{...}}, library first, as
                    // put.
                    return adapter.toJson(identifier);
                })
                .subscribeOn(scheduler);
    }
}
