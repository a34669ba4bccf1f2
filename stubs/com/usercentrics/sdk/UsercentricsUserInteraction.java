// Stand-in for the Usercentrics consent SDK, which no registry serves: what the user did with the
// consent banner (a button, or closing it without a choice).
package com.usercentrics.sdk;

/**
 * The SDK also has GRANULAR, for a choice made per service.
 */
public enum UsercentricsUserInteraction {
    ACCEPT_ALL,
    DENY_ALL,
    NO_INTERACTION
}
