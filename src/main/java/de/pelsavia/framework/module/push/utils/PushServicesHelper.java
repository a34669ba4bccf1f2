package de.pelsavia.framework.module.push.utils;

import de.pelsavia.framework.core.config.FcmsProperties;

/**
 * Whether the app offers push services (config "pushServices"): their settings entry and a stored
 * FCM token depend on it.
 */
public class PushServicesHelper {

    public boolean arePushServicesEnabled() {
        // Looked up on every call, not cached here.
        return FcmsProperties.getInstance().getBool("pushServices");
    }
}
