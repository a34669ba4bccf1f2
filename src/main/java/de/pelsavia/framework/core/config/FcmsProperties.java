package de.pelsavia.framework.core.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app config as flat key/value pairs. Keys are the dotted paths of the config JSON, e.g.
 * "offlineCache.expire" or "navigation.mainBrowserMenuBottom.items.0.title" (filled by
 * AndroidConfigDirFactory.storeConfigToProperties).
 */
public class FcmsProperties implements PropertiesRepo {

    private static final FcmsProperties instance = new FcmsProperties();

    /**
     * Always replaced as a whole map, so readers see either the old or the new config. Before the
     * first config every lookup gives its default.
     */
    private volatile Map<String, String> values = Collections.emptyMap();
    private volatile String source = null;

    private FcmsProperties() {
    }

    public static FcmsProperties getInstance() {
        return instance;
    }

    /**
     * Replaces all values at once.
     *
     * @param source the config JSON the values were taken from
     */
    void setValues(Map<String, String> values, String source) {
        // Copied and made read-only, so later changes to the caller's map do not reach the config.
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
        this.source = source;
    }

    /**
     * @return the config JSON the current values were taken from, null before the first config
     */
    String getSource() {
        return source;
    }

    /**
     * @return the value as boolean; false when the key is missing
     */
    @Override
    public Boolean getBool(String key) {
        return getBool(key, false);
    }

    public Boolean getBool(String key, boolean defaultValue) {
        String value = values.get(key);
        // Only "true", in any case, gives true; "1" or "yes" give false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * @return the value; the text "null" when the key is missing (callers test for it)
     */
    public String getString(String key) {
        // A stored value "null" cannot be told apart from a missing key.
        return String.valueOf(values.get(key));
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * @return the value as Integer; null when the key is missing or not a whole number
     */
    @Override
    public Integer getInt(String key) {
        String value = values.get(key);
        if (value == null) {
            return null;
        }
        try {
            // Spaces around the number are allowed; "5.0" or a number outside the int range gives
            // null.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
