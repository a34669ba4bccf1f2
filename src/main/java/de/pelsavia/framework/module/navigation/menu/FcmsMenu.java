package de.pelsavia.framework.module.navigation.menu;

import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;

import java.util.Map;
import java.util.TreeMap;

/**
 * One menu: its type, the screen it belongs to and its entries, keyed 1..n in the order they are
 * shown (MenuView and MenuAdapter read them by these keys).
 */
public class FcmsMenu {

    private final MenuType type;
    private final MenuLocation location;
    /**
     * A TreeMap keeps the keys ascending, so values() returns the entries in display order.
     */
    private final Map<Integer, BaseListEntry> listEntries = new TreeMap<>();

    public FcmsMenu(MenuType type, MenuLocation location) {
        this.type = type;
        this.location = location;
    }

    /**
     * The live map of the entries; changes to it change the menu.
     */
    public Map<Integer, BaseListEntry> getListEntries() {
        return listEntries;
    }

    /**
     * Appends the entry as the next one (key size + 1).
     */
    public void add(BaseListEntry entry) {
        // An empty menu starts with key 1, and three entries give the fourth the key 4.
        listEntries.put(listEntries.size() + 1, entry);
    }

    public MenuLocation getLocation() {
        return location;
    }

    public MenuType getType() {
        return type;
    }

    /**
     * @return the first entry of the given class whose id is the given one (case ignored), null if
     * there is none
     */
    public <T> T get(Class<T> entryClass, String id) {
        for (BaseListEntry entry : listEntries.values()) {
            // Entries without an id, and a null id, never match.
            if (entryClass.isInstance(entry) && entry.getId() != null && entry.getId().equalsIgnoreCase(id)) {
                return entryClass.cast(entry);
            }
        }
        return null;
    }
}
