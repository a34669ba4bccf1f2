// Stand-in for the CleverPush SDK, which no registry serves: told the subscription id once the device is
// subscribed to the channel.
package com.cleverpush.listener;

public interface SubscribedListener {

    void subscribed(String subscriptionId);
}
