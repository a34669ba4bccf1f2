package de.pelsavia.framework.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Path access into decoded JSON maps (see Json): the last argument is the map, the ones before it
 * are the keys from the outside in, e.g. getString("data", "customer", "login", map).
 * A key that is not a String (e.g. an int id) is used as its text.
 */
public class UtilsMap {

    private UtilsMap() {
    }

    /**
     * @return the value at the path, null when a level is missing
     */
    public static Object getObject(Object... keysThenMap) {
        // At least one key is needed and the map must come last, so getObject(map) alone gives
        // null.
        if (keysThenMap == null || keysThenMap.length < 2 || !(keysThenMap[keysThenMap.length - 1] instanceof Map)) {
            return null;
        }
        Object current = keysThenMap[keysThenMap.length - 1];
        for (int i = 0; i < keysThenMap.length - 1; i++) {
            // A path that runs through a value that is not a map gives null instead of throwing.
            if (!(current instanceof Map)) {
                return null;
            }
            // An int id 5 looks up "5", and a null key looks up "null".
            current = ((Map<?, ?>) current).get(String.valueOf(keysThenMap[i]));
        }
        return current;
    }

    /**
     * @return the text at the path, null when missing; a value that is not text throws a
     * ClassCastException
     */
    public static String getString(Object... keysThenMap) {
        return (String) getObject(keysThenMap);
    }

    /**
     * @return the number at the path as Integer, null when missing or not a number
     */
    public static Integer getInt(Object... keysThenMap) {
        Object value = getObject(keysThenMap);
        // intValue truncates and wraps, e.g. 2.7 gives 2, and a Long beyond the int range
        // overflows.
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    /**
     * @return the map at the path, null when missing or not a map
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> getMap(Object... keysThenMap) {
        Object value = getObject(keysThenMap);
        return value instanceof Map ? (Map<K, V>) value : null;
    }

    /**
     * @return the values in the map's order, an empty list for null
     */
    public static <K, V> List<V> getMapValuesAsList(Map<K, V> map) {
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }

    public static void setParam(String key, Object value, Map<String, Object> map) {
        if (map != null) {
            // A null map is ignored.
            map.put(key, value);
        }
    }
}
