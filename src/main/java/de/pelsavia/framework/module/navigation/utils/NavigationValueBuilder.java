/*
 * Turns configuration strings into navigation values. It parses menu and action types from their
 * enum names, builds list entries from the FcmsProperties keys under
 * navigation.<menu>.items.<position>, extracts menu names from such keys, and pairs names with
 * types. getMenuNames and getTypes produce lists that unionNameAndType pairs by index. build reads
 * one item's type key, creates the matching entry and fills it through setBaseListEntryValues. The
 * class keeps no state between calls.
 */
package de.pelsavia.framework.module.navigation.utils;

import com.annimon.stream.Stream;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.navigation.menu.MenuActionType;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.ListEntryAction;
import de.pelsavia.framework.module.navigation.view.listentry.ProgressListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.SwitchListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.TaggedCounterListEntry;
import de.pelsavia.framework.module.navigation.view.listentry.UserCityListEntryData;
import de.pelsavia.framework.utility.device.Density;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationValueBuilder {


    /**
     * Keeps the input order and skips null or empty strings. An unknown name still adds a null
     * element, because getMenuType returns null for it, so the list can contain nulls. A null or
     * empty array yields an empty list.
     */
    public List<MenuType> getTypes(String[] typeString) {
        List<MenuType> result = new ArrayList<>();
        if (typeString != null && typeString.length > 0) {
            Stream.of(typeString).forEach(t -> {
                if (t != null && !t.isEmpty()) {
                    result.add(getMenuType(t));
                }
            });
        }
        return result;
    }

    /**
     * Null, empty and "menuSideways" all fall back to menuSideways. The other three names must
     * match the enum name exactly and case-sensitively; any other text returns null, e.g.
     * "MenuBottom" gives null.
     */
    public MenuType getMenuType(String type) {
        if (type != null && !type.isEmpty() && !MenuType.menuSideways.name().equals(type)) {
            if (MenuType.menuBottom.name().equals(type)) {
                return MenuType.menuBottom;
            }
            if (MenuType.detailMenuBottom.name().equals(type)) {
                return MenuType.detailMenuBottom;
            }
            if (MenuType.overflow.name().equals(type)) {
                return MenuType.overflow;
            }
            return null;
        }
        return MenuType.menuSideways;
    }

    /**
     * Matches three action names exactly and case-sensitively. Null, empty or unmatched input
     * returns null, which setBaseListEntryValues passes on into the ListEntryAction.
     */
    public MenuActionType getMenuActionType(String actionType) {
        if (actionType != null && !actionType.isEmpty()) {
            if (MenuActionType.WebView.name().equals(actionType)) {
                return MenuActionType.WebView;
            }
            if (MenuActionType.NativeView.name().equals(actionType)) {
                return MenuActionType.NativeView;
            }
            if (MenuActionType.WebViewJavascript.name().equals(actionType)) {
                return MenuActionType.WebViewJavascript;
            }
        }
        return null;
    }

    /**
     * Returns null when menuName is null or when the item's type key is missing, empty or the text
     * "null" in any case. Otherwise the type picks the subclass case-insensitively, and
     * unrecognised types, including UserCityListEntry, get a plain BaseListEntry.
     */
    public Object build(int position, String menuName, MenuType menuType, IPresenter presenter) {
        if (menuName == null) return null;
        FcmsProperties fcmsProperties = FcmsProperties.getInstance();

        BaseListEntry entry = null;
        String type = fcmsProperties.getString("navigation." + menuName + ".items." + position + ".type");
        if (type != null && !"null".equalsIgnoreCase(type) && !type.isEmpty()) {
            // child classes
            entry = new BaseListEntry(presenter);
            if ("BaseListEntry".equalsIgnoreCase(type)){
                entry = new BaseListEntry(presenter);
            } else if ("ProgressListEntry".equalsIgnoreCase(type)) {
                entry = new ProgressListEntry(presenter);
            } else if ("SwitchListEntry".equalsIgnoreCase(type)) {
                entry = new SwitchListEntry(presenter);
            } else if ("TaggedCounterListEntry".equalsIgnoreCase(type)) {
                entry = new TaggedCounterListEntry(presenter);
            }
            // Config values are applied before the user-city override so that the override's id,
            // action and title win; all other fields keep their configured values.
            setBaseListEntryValues(fcmsProperties, entry, menuName, menuType, position);
            // overwrite some data from config file
            if ("UserCityListEntry".equalsIgnoreCase(type)) {
                UserCityListEntryData cityListEntryData = UserCityListEntryData.get();
                // Without user-city data the entry keeps the configured id, action and title.
                if (cityListEntryData != null) {
                    entry.setId(cityListEntryData.id);
                    entry.setAction(cityListEntryData.action);
                    entry.setTitle(cityListEntryData.title);
                }
            }
        }
        return entry;
    }

    private void setBaseListEntryValues(FcmsProperties fcmsProperties, BaseListEntry entry, String menuName, MenuType menuType, int position) {
        entry.setType(menuType);
        entry.setPosition(position);
        // For position 2 in menu "main" the keys read are navigation.main.items.2.title and so on.
        // Icons are looked up per device density, e.g.
        // navigation.main.items.2.icons.<density>.normal and .highlight.
        String prefix = "navigation." + menuName + ".items." + position;
        String density = Density.getInstance().getDensityOfDevice();
        String iconPrefix = prefix + ".icons." + density;
        entry.setIconUrl(fcmsProperties.getString(iconPrefix + ".normal"));
        entry.setIconUrlActive(fcmsProperties.getString(iconPrefix + ".highlight"));
        entry.setTitle(fcmsProperties.getString(prefix + ".title"));
        entry.setId(fcmsProperties.getString(prefix + ".id"));
        entry.setPixel(fcmsProperties.getString(prefix + ".pixel"));
        entry.setGaPixel(fcmsProperties.getString(prefix + ".gaPixel"));
        MenuActionType actionType = getMenuActionType(fcmsProperties.getString(prefix + ".action.type"));
        entry.setAction(new ListEntryAction(actionType, fcmsProperties.getString(prefix + ".action.value")));
    }

    /**
     * Null elements are filtered out. Each remaining name is reduced by parseStringName, so names
     * that cannot be parsed stay in the result as empty strings rather than being dropped.
     */
    public List<String> getMenuNames(String[] menuStringNames) {
        List<String> result = new ArrayList<>();
        if (menuStringNames == null) {
            return result;
        }
        try {
            Stream.of(menuStringNames).filter(e -> e != null).forEach(e -> result.add(parseStringName(e)));
        } catch (Exception e) {
            Logger.getLogger(this).error(e);
        }
        return result;
    }

    private String parseStringName(String name) {
        String result = "";
        try {
            // navigation." + menuName + ".items." + position + ".type"
            String[] parts = name.split("\\.");
            // Takes the second dot-separated segment, so "navigation.main.items.0.type" yields
            // "main". A name without a dot throws an index error, which is logged, and the empty
            // default is returned.
            result = parts[1];
        } catch (Exception e) {
            Logger.getLogger(this).error(e);
        }
        return result;
    }

    /**
     * Pairs the lists by index and returns an empty map when either list is null or their sizes
     * differ. Pairs with a null name or type are skipped, and a repeated name keeps the type from
     * its later index.
     */
    public Map<String, MenuType> unionNameAndType(List<String> names, List<MenuType> types) {
        Map<String, MenuType> result = new HashMap<>();
        if (names == null || types == null) {
            return result;
        }
        try {
            if (names.size() != types.size()) {
                return result;
            }
            for(int i = 0; i < names.size(); i++) {
                if (names.get(i) == null || types.get(i) == null) {
                    continue;
                }
                result.put(names.get(i), types.get(i));
            }
        } catch (Exception e) {
            Logger.getLogger(this).error(e);
        }
        return result;
    }
}
