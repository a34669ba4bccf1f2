package de.pelsavia.framework.core.config.models;

/**
 * An entry of a configured menu (config navigation.&lt;menu&gt;.items).
 */
public class MenuItem {
    public String id;
    /**
     * Null when the entry has no action; likewise info within it.
     */
    public Action action;

    public static class Action {
        public Info info;
    }
}
