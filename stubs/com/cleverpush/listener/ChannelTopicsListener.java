// Stand-in for the CleverPush SDK, which no registry serves: receives the channel's topics.
package com.cleverpush.listener;

import com.cleverpush.ChannelTopic;

import java.util.Set;

public interface ChannelTopicsListener {

    void ready(Set<ChannelTopic> topics);
}
