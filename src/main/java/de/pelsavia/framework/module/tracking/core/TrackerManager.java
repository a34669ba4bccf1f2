package de.pelsavia.framework.module.tracking.core;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.tracking.szm.IOLTracker;

/**
 * Hands what the native screens report to the app's trackers; each tracker decides by its own
 * switches and the user's choice whether it counts it.
 */
public final class TrackerManager {

    private TrackerManager() {
    }

    /**
     * A failing tracker is logged; the caller's screen goes on.
     */
    public static void logNativeEvent(BaseTracker.NativeEvent event, String identifier, String description) {
        for (BaseTracker tracker : trackers()) {
            // The try sits inside the loop, so one failing tracker does not keep the others from
            // counting.
            try {
                tracker.logNativeEvent(event, identifier, description);
            } catch (Exception e) {
                Logger.getLogger(TrackerManager.class).error(e);
            }
        }
    }

    /**
     * The SZM/IOMB measurement is the only tracker of native events.
     */
    private static BaseTracker[] trackers() {
        // A new array is built on each call, so it always holds the instance IOLTracker gives at
        // that moment.
        return new BaseTracker[]{IOLTracker.getInstance()};
    }
}
