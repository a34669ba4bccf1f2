package de.pelsavia.framework.utility;

/**
 * Runs work on a thread of its own.
 */
public class ThreadFactory {

    /**
     * @return the started thread, so the caller can interrupt it
     */
    public Thread trigger(Runnable runnable) {
        // A new thread per call; nothing limits how many run at once.
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }
}
