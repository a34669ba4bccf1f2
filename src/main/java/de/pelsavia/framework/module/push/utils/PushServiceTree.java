package de.pelsavia.framework.module.push.utils;

/**
 * A group of push services (an entry of fetchServicesAndSubscriptions' "trees"), shown as a link to
 * its own settings page.
 */
public class PushServiceTree extends PushService {

    /**
     * Text of the link, next to the inherited name and description.
     */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
