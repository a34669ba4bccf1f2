package de.daltalix.lib.iomb.measurements.common;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Makes the library's schedulers.
 */
public class SchedulerFactory {

    @Inject
    public SchedulerFactory() {
    }

    /**
     * A scheduler on one thread of its own, so its tasks run one after the other in the order
     * given. The thread does not keep the process alive.
     */
    public Scheduler create(String threadName) {
        // Each call starts a new executor with its own thread; nothing here shuts it down.
        return Schedulers.from(Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        }));
    }
}
