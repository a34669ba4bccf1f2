// Stand-in for the Usercentrics consent SDK, which no registry serves: how a consent answer was
// given. The app only asks for EXPLICIT (denyAll when the banner is closed without a choice).
package com.usercentrics.sdk.models.settings;

public enum UsercentricsConsentType {
    /**
     * The SDK also has IMPLICIT.
     */
    EXPLICIT
}
