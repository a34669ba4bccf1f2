// Stand-in for the Usercentrics consent SDK, which no registry serves: what the banner hands its
// callback - the user's interaction and the consents in force after it.
package com.usercentrics.sdk;

import java.util.List;

public class UsercentricsConsentUserResponse {

    private final UsercentricsUserInteraction userInteraction;
    private final List<UsercentricsServiceConsent> consents;

    UsercentricsConsentUserResponse(UsercentricsUserInteraction userInteraction, List<UsercentricsServiceConsent> consents) {
        this.userInteraction = userInteraction;
        this.consents = consents;
    }

    public UsercentricsUserInteraction getUserInteraction() {
        return userInteraction;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }
}
