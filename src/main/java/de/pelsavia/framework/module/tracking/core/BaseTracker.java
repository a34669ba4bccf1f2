package de.pelsavia.framework.module.tracking.core;

import android.content.Context;

import de.pelsavia.framework.core.app.ApplicationWrapper;
import de.pelsavia.framework.utility.BasicClass;

/**
 * Base of the app's trackers: the application context, a logger, and the views of native screens
 * that TrackerManager hands on.
 */
public abstract class BaseTracker extends BasicClass {

    /**
     * Views of the app's native screens (not web pages).
     */
    public enum NativeEvent {
        EreaderViewAppeared,
        GalleryViewAppeared
    }

    protected final Context context;

    /**
     * ApplicationWrapper.getInstance() can be null, so a tracker created before the application
     * exists has no context.
     */
    protected BaseTracker() {
        context = ApplicationWrapper.getInstance();
    }

    /**
     * @param identifier  names the view, e.g. the e-paper page's pixel or the gallery's track name
     * @param description optional text sent with it
     */
    public abstract void logNativeEvent(NativeEvent event, String identifier, String description);

    /**
     * Stops the tracking; subclasses end their sessions first.
     */
    public void terminate() {
        // Subclasses overriding this should call super so that the end is logged.
        getLogger().info("Tracking beendet.");
    }
}
