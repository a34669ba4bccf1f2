/*
 * Feeds a menu's entries into a list. Each row's view is inflated once through the entry itself
 * and reused afterwards, keeping whatever state it holds. The layout for a row is picked from
 * three things: the entry's class, the menu's type and the menu's location. A combination without
 * a layout is logged as a panic and shown as an empty view. Each newly inflated row gets the
 * entry's title and its icon, with the active icon fetched ahead.
 */
package de.pelsavia.framework.module.navigation.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.ProgressListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.SwitchListEntry;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.web.ImageDownloader;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    /**
     * Public, so outside code can read or replace the menu; counts and items are read from it on
     * each call.
     */
    public FcmsMenu menu;

    /**
     * Entries that already have an inflated view. contains relies on the entries' equals, and the
     * list only grows.
     */
    private List<BaseListEntry> alreadyInsert = new ArrayList<>();

    public MenuAdapter(FcmsMenu menu) {
        this.menu = menu;
    }

    @Override
    public int getCount() {
        // The entries' keys run from 1 to size, so getItem's key position + 1 covers every one.
        return menu.getListEntries().size();
    }

    @Override
    public Object getItem(int position) {
        return menu.getListEntries().get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. BaseAdapter's hasStableIds is false by default, so the list does
        // not rely on these ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Entries that were already inflated are reused, so they keep their state
        BaseListEntry menuListEntry = (BaseListEntry) getItem(position);
        // On this path convertView is ignored and the entry's own root is returned, so a row never
        // shows another entry's view.
        if (this.alreadyInsert.contains(menuListEntry)) {
            // Already created
            return menuListEntry.getRoot();
        }

        // Null means this entry type, menu type and location have no layout; a panic has already
        // been logged and an empty view is handed back to the list.
        Integer resId = this.getLayoutResource(this.getItem(position));
        if (resId == null) {
            // The entry is not added to alreadyInsert here, so each later getView call for it
            // repeats the lookup and logs the panic again.
            return new View(parent.getContext());
        }

        View view = menuListEntry.inflateLayout(parent.getContext(), resId);
        // Every layout returned by getLayoutResource must contain list_entry_text, or setText is
        // called on a null view.
        TextView textView = view.findViewById(R.id.list_entry_text);
        textView.setText(menuListEntry.getTitle());

        // Load the normal icon into the entry and prefetch the active one
        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.load(parent.getContext(), BaseClass.getInstance().buildBaseUrlHttps(menuListEntry.getIconUrl()), menuListEntry.getIconView(), null);
        imageDownloader.fetch(parent.getContext(), BaseClass.getInstance().buildBaseUrlHttps(menuListEntry.getIconUrlActive()));

        // The tag lets code holding only the row view get back its entry.
        view.setTag(menuListEntry);
        // Recorded only after inflation and setup, so the cached path is taken only for entries
        // that went through the steps above.
        this.alreadyInsert.add(menuListEntry);
        return view;
    }

    /**
     * Returns a layout id, or null after logging a panic. ProgressListEntry and SwitchListEntry
     * are tested before BaseListEntry, because the BaseListEntry test would also match any
     * subclass. Example: a SwitchListEntry in a menuBottom menu at EREADER gets
     * switch_list_entry_ereader_bottom.
     */
    private Integer getLayoutResource(Object entryType) {
        MenuLocation location = this.menu.getLocation();
        MenuType type = this.menu.getType();

        if (entryType instanceof ProgressListEntry) {
            if (MenuType.menuSideways == type) {
                if (MenuLocation.MAINBRROWSER == location) {
                    return R.layout.progress_list_entry_mainbrowser_sideways;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.progress_list_entry_ereader_sideways;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }

            } else if (MenuType.menuBottom == type) {
                // EXTERNAL is accepted only here, for progress entries in a bottom menu. A switch
                // or base entry in a bottom menu at EXTERNAL falls through to a panic and null.
                if (MenuLocation.MAINBRROWSER == location || MenuLocation.EXTERNAL == location) {
                    return R.layout.progress_list_entry_mainbrowser_bottom;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.progress_list_entry_ereader_bottom;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }
            } else if (MenuType.overflow == type) {
                if (MenuLocation.MAINBRROWSER == location) {
                    return R.layout.progress_list_entry_mainbrowser_overflow;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.progress_list_entry_ereader_overflow;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }
            } else {
                // Also reached when the menu type is none of the three known ones, including null.
                this.triggerPanic(entryType, location, type);
                return null;
            }
        } else if (entryType instanceof SwitchListEntry) {
            if (MenuType.menuSideways == type) {
                if (MenuLocation.MAINBRROWSER == location) {
                    return R.layout.switch_list_entry_mainbrowser_sideways;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.switch_list_entry_ereader_sideways;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }
            } else if (MenuType.menuBottom == type) {
                if (MenuLocation.MAINBRROWSER == location) {
                    return R.layout.switch_list_entry_mainbrowser_bottom;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.switch_list_entry_ereader_bottom;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }
            } else if (MenuType.overflow == type) {
                if (MenuLocation.MAINBRROWSER == location) {
                    return R.layout.switch_list_entry_mainbrowser_overflow;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.switch_list_entry_ereader_overflow;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }
            } else {
                this.triggerPanic(entryType, location, type);
                return null;
            }
        } else if (entryType instanceof BaseListEntry) {
            if (MenuType.menuSideways == type) {
                if (MenuLocation.MAINBRROWSER == location) {
                    return R.layout.base_list_entry_mainbrowser_sideways;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.base_list_entry_ereader_sideways;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }
            } else if (MenuType.menuBottom == type) {
                if (MenuLocation.MAINBRROWSER == location) {
                    return R.layout.base_list_entry_mainbrowser_bottom;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.base_list_entry_ereader_bottom;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }
            } else if (MenuType.overflow == type) {
                if (MenuLocation.MAINBRROWSER == location) {
                    return R.layout.base_list_entry_mainbrowser_overflow;
                } else if (MenuLocation.EREADER == location) {
                    return R.layout.base_list_entry_ereader_overflow;
                } else {
                    this.triggerPanic(entryType, location, type);
                    return null;
                }
            } else {
                this.triggerPanic(entryType, location, type);
                return null;
            }
        }

        // Reached only for items that are not a BaseListEntry at all.
        this.triggerPanic(entryType, location, type);
        return null;
    }

    private void triggerPanic(Object entryType, MenuLocation location, MenuType type) {
        // The message names the entry, the location and the menu type that could not be combined.
        Logger.getLogger(this).panic("Konnte " + entryType + " nicht mit der Location " + location + " und dem Type " + type + " verbinden.");
    }

    public FcmsMenu getMenu() {
        return this.menu;
    }
}
