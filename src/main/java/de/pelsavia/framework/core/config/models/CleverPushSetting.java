package de.pelsavia.framework.core.config.models;

/**
 * One CleverPush row of the profile screen (config cleverPush.settings).
 */
public class CleverPushSetting {

    /**
     * Gson matches the config's "type" text against these constant names, so their lowercase
     * spelling must stay.
     */
    public enum Type {
        /** switch for the topic of the user's town */
        meinort,
        /** button to the topics below parentTopicId */
        list,
        /** switch for the fixed topicId */
        topic
    }

    public Type type;
    public String prefix;
    /** may hold the placeholder "{ortsname}" */
    public String subLabel;
    public String label;
    public String parentTopicId;
    public String topicId;
}
