package de.pelsavia.framework.core.app;

/**
 * Read access to the app state the main browser's refresh rule needs.
 */
public interface GlobalStateRepo {

    /**
     * @return the time (System.currentTimeMillis) at which an activity of the app was last paused,
     * 0 if none was paused yet
     */
    long getLastOnPauseTime();
}
