package de.daltalix.lib.iomb.util.extensions

import org.json.JSONArray
import org.json.JSONObject

/**
 * Extension to transform all [JSONObject]s of a [JSONArray] to a list.
 */
internal fun JSONArray.toJSONObjects(): List<JSONObject> = ArrayList<JSONObject>(length()).apply {
    for (index in 0.until(length())) {
        // The cast throws ClassCastException on the first non-object element, so the array must
        // hold only JSONObjects.
        add(get(index) as JSONObject)
    }
}

/**
 * Extension to transform all the entries ([Pair]s of a keys and values) of a [JSONObject] to a sequence of them.
 */
internal fun JSONObject.entries(): Sequence<Pair<String, Any>> = keys().asSequence().map { it to get(it) }
