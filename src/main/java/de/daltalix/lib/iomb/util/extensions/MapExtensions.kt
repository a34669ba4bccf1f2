package de.daltalix.lib.iomb.util.extensions

/**
 * Extension for a [Map]s mutation provided by the given [block].
 *
 * @return a new [Map] (not the input instance).
 */
internal fun <K, V> Map<K, V>.mutate(block: (MutableMap<K, V>) -> Unit): Map<K, V> = toMutableMap().apply(block).toMap()
