package de.daltalix.lib.iomb;

/**
 * A view the user saw, e.g. an e-paper page or a gallery image; the category names it.
 */
public class IOLViewEvent {

    /**
     * Names must match the older session API's enum, which is mapped to this one by name.
     */
    public enum IOLViewEventType {
        Appeared
    }

    private final IOLViewEventType type;
    private final String category;

    public IOLViewEvent(IOLViewEventType type, String category) {
        this.type = type;
        this.category = category;
    }

    public IOLViewEventType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }
}
