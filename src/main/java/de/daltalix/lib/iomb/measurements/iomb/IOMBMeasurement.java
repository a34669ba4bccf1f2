package de.daltalix.lib.iomb.measurements.iomb;

import android.util.Log;

import de.daltalix.lib.iomb.IOLViewEvent;
import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder;
import de.daltalix.lib.iomb.measurements.common.ProofToken;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;
import de.daltalix.lib.iomb.measurements.iomb.cache.IOMBEventCache;
import de.daltalix.lib.iomb.measurements.iomb.config.IOMBConfigManager;
import de.daltalix.lib.iomb.measurements.iomb.dispatch.IOMBEventDispatcher;
import de.daltalix.lib.iomb.measurements.iomb.processor.IOMBEventProcessor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * The IOMB measurement. Events are processed, cached and sent on the measurement's own thread,
 * so caching and sending never overlap. The cached events are sent when a batch is full, when the
 * app goes to the background and when the device comes back online; a failed send keeps them for
 * the next time.
 */
public class IOMBMeasurement implements Measurement {

    private static final String TAG = "IOMB";

    private final IOMBSetup setup;
    private final Scheduler scheduler;
    private final IOMBConfig config;
    private final IOMBEventCache eventCache;
    private final IOMBEventDispatcher eventDispatcher;
    private final IOMBEventProcessor eventProcessor;
    private final NetworkMonitor networkMonitor;
    private final MultiIdentifierBuilder multiIdentifierBuilder;
    private final ProofToken proofToken;
    /**
     * Logging and sending, run one after the other in the order asked for: a dispatch after
     * logEvent sends that event too, although processing it takes a turn on the core thread.
     */
    private final Subject<Completable> operations = PublishSubject.<Completable>create().toSerialized();

    @Inject
    public IOMBMeasurement(IOMBSetup setup, Scheduler scheduler, IOMBConfigManager configManager,
                           IOMBEventCache eventCache, IOMBEventDispatcher eventDispatcher,
                           IOMBEventProcessor eventProcessor, NetworkMonitor networkMonitor,
                           MultiIdentifierBuilder multiIdentifierBuilder, Set<? extends MeasurementPlugin> plugins,
                           ProofToken proofToken) {
        this.setup = setup;
        this.scheduler = scheduler;
        // Read once, so the batch size stays fixed for the life of this measurement.
        this.config = configManager.getConfig();
        this.eventCache = eventCache;
        this.eventDispatcher = eventDispatcher;
        this.eventProcessor = eventProcessor;
        this.networkMonitor = networkMonitor;
        this.multiIdentifierBuilder = multiIdentifierBuilder;
        this.proofToken = proofToken;
        // A failed operation is logged and skipped; the ones after it still run.
        operations.concatMapCompletable(operation -> operation
                        .doOnError(error -> Log.e(TAG, setup.getOfferIdentifier() + ": operation failed", error))
                        .onErrorComplete())
                .subscribe();
        // Plugins get the measurement only after the operation queue is subscribed. A
        // PublishSubject drops items sent before that, so a dispatch a plugin triggers at once
        // would otherwise be lost.
        for (MeasurementPlugin plugin : plugins) {
            plugin.onNewMeasurement(this);
        }
    }

    @Override
    public void logEvent(IOLViewEvent event) {
        // The processor subscribes on the scheduler, but its result may arrive elsewhere.
        // observeOn brings the cache write and the batch check back to the measurement's thread.
        operations.onNext(eventProcessor.process(event)
                .observeOn(scheduler)
                .doOnSuccess(processed -> {
                    eventCache.add(processed);
                    // Called directly rather than queued, so the send finishes before the next
                    // operation starts. With a batch size of 10, the tenth cached event sends all
                    // ten.
                    if (eventCache.size() >= config.getBatchSize()) sendCachedEvents();
                })
                .ignoreElement());
    }

    @Override
    public void dispatch() {
        // The queue makes this send wait for every operation offered before it. subscribeOn runs
        // it on the measurement's thread.
        operations.onNext(Completable.fromAction(this::sendCachedEvents).subscribeOn(scheduler));
    }

    @Override
    public Single<String> multiIdentifier() {
        return multiIdentifierBuilder.build();
    }

    /**
     * Runs on the measurement's thread only, as one of the operations.
     */
    private void sendCachedEvents() {
        // Offline or empty: nothing is sent, and the events wait for the next trigger.
        if (eventCache.size() == 0 || !networkMonitor.isOnline()) return;

        // A copy taken before sending, so removeOldest below drops exactly the events that went
        // out.
        List<String> events = eventCache.getEvents();
        try {
            // Exceptions other than IOException leave this method. The operation then logs them,
            // and the events stay cached.
            Map<String, Object> answer = eventDispatcher.dispatch(events);
            // Reached only after a 2xx answer. On IOException nothing is removed, and the events
            // go out again with the next send.
            eventCache.removeOldest(events.size());
            Object token = answer.get("proofToken");
            // A missing or non-string proofToken leaves the current token as it is.
            if (token instanceof String) proofToken.update((String) token);
        } catch (IOException e) {
            Log.w(TAG, setup.getOfferIdentifier() + ": sending failed, " + events.size() + " events stay cached", e);
        }
    }
}
