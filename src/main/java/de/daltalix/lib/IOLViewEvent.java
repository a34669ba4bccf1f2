package de.daltalix.lib;

/**
 * A view the user saw, for the older session API; category names it, comment is optional.
 */
public class IOLViewEvent {

    /**
     * Mirrors the library enum by name: sendLoggedEvents maps constants with valueOf, so both must
     * keep the same names.
     */
    public enum IOLViewEventType {
        Appeared
    }

    private final IOLViewEventType type;
    private final String category;
    private final String comment;

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }

    public IOLViewEventType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }
}
