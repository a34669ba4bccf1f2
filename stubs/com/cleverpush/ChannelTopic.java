// Stand-in for the CleverPush SDK, which no registry serves: one topic of the channel a device can
// subscribe to; parentTopic is the id of the topic it is grouped under (null at the top).
package com.cleverpush;

public class ChannelTopic {

    private final String id;
    private final String name;
    private final String parentTopic;
    private final String externalId;

    public ChannelTopic(String id, String name, String parentTopic, String externalId) {
        this.id = id;
        this.name = name;
        this.parentTopic = parentTopic;
        this.externalId = externalId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentTopic() {
        return parentTopic;
    }

    public String getExternalId() {
        return externalId;
    }
}
