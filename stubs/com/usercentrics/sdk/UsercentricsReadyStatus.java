// Stand-in for the Usercentrics consent SDK, which no registry serves: the answer of
// Usercentrics.isReady - whether the user still has to be asked, and the stored consents.
package com.usercentrics.sdk;

import java.util.List;

public class UsercentricsReadyStatus {

    private final boolean shouldCollectConsent;
    private final List<UsercentricsServiceConsent> consents;

    UsercentricsReadyStatus(boolean shouldCollectConsent, List<UsercentricsServiceConsent> consents) {
        this.shouldCollectConsent = shouldCollectConsent;
        this.consents = consents;
    }

    public boolean getShouldCollectConsent() {
        return shouldCollectConsent;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }
}
