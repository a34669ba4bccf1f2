package de.pelsavia.framework.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns JSON text into nested maps and maps into JSON.
 * A JSON object becomes an ObjectMap, a JSON array an ArrayMap keyed by the index as text
 * ("0", "1", ...); numbers stay Integer, Long or Double, strings String, booleans Boolean,
 * JSON null becomes null.
 */
public class Json extends BasicClass {

    /** A decoded JSON object, keys in the order of the text. */
    public static class ObjectMap<K, V> extends LinkedHashMap<K, V> {
    }

    /** A decoded JSON array, keyed by the index as text. */
    public static class ArrayMap<K, V> extends LinkedHashMap<K, V> {
    }

    /**
     * @return the decoded object (or array), null for empty or invalid text
     */
    public Map<String, Object> decode(String json) {
        // Blank text counts as empty, so "  " also gives null without logging.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            // nextValue reads only the first value, so text after it is ignored.
            Object value = toJava(new JSONTokener(json).nextValue());
            // A top-level array also passes (as an ArrayMap). A bare string or number is logged
            // and rejected.
            if (value instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) value;
                return map;
            }
            getLogger().error("::decode -> kein JSON-Objekt: " + json);
        } catch (JSONException e) {
            getLogger().error(e);
        }
        return null;
    }

    /**
     * Nested maps become objects (an ArrayMap an array), collections and arrays become arrays.
     */
    public JSONObject encode(Map<String, ?> map) {
        JSONObject result = new JSONObject();
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                // A failing entry, e.g. a NaN double, is logged and left out, and the rest are
                // still encoded.
                result.put(entry.getKey(), toJson(entry.getValue()));
            } catch (JSONException e) {
                getLogger().error(e);
            }
        }
        return result;
    }

    private Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            ObjectMap<String, Object> map = new ObjectMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // JSON null arrives here as JSONObject.NULL, not as Java null, and is mapped
                // below.
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayMap<String, Object> map = new ArrayMap<>();
            for (int i = 0; i < array.length(); i++) {
                // encode rebuilds the array from the values in insertion order and never reads
                // these index keys.
                map.put(String.valueOf(i), toJava(array.get(i)));
            }
            return map;
        }
        // The identity check works because JSONObject.NULL is one shared instance.
        if (json == JSONObject.NULL) {
            return null;
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        // This is checked before Map because an ArrayMap is a Map and would otherwise become an
        // object keyed "0", "1", and so on.
        if (value instanceof ArrayMap) {
            JSONArray array = new JSONArray();
            for (Object item : ((ArrayMap<String, ?>) value).values()) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof Map) {
            return encode((Map<String, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Via reflection this covers primitive arrays too, e.g. int[]{1, 2} gives [1,2].
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toJson(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        // Anything else (String, Boolean, numbers) goes to JSONObject unchanged.
        return value;
    }
}
