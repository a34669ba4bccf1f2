package de.pelsavia.framework.utility;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.utility.CpuCoreCounter;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Render queue of the e-paper reader: render tasks (RenderTask, a Runnable) run on background
 * workers, one per CPU core. push puts a task in front (the page on screen), add at the end
 * (pages in the background), clear drops all waiting tasks.
 */
public class Weaver {

    private static final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    /**
     * Read and written only inside synchronized start.
     */
    private static boolean started = false;

    private Weaver() {
    }

    public static void push(Runnable task) {
        if (task != null) {
            // Workers are started on the first task.
            start();
            // Taken from the front, so the task pushed last runs first.
            queue.offerFirst(task);
        }
    }

    public static void add(Runnable task) {
        if (task != null) {
            start();
            queue.offerLast(task);
        }
    }

    public static void clear() {
        // Only waiting tasks are dropped; tasks already running go on.
        queue.clear();
    }

    private static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // At least one worker even when the core count is 0 or less.
        int workers = Math.max(1, CpuCoreCounter.getCount());
        for (int i = 0; i < workers; i++) {
            Thread worker = new Thread(Weaver::work, "Weaver-" + i);
            // Daemon threads do not keep the process alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    private static void work() {
        while (true) {
            Runnable task;
            try {
                // Blocks until a task is there.
                task = queue.takeFirst();
            } catch (InterruptedException e) {
                return;
            }
            try {
                task.run();
            } catch (Exception e) {
                Logger.getLogger(Weaver.class).error(e);
            }
        }
    }
}
