package de.daltalix.lib.iomb.util.extensions

/**
 * Extension for a [List]s mutation provided by the given [block].
 *
 * @return a new [List] (not the input instance).
 */
internal fun <V> List<V>.mutate(block: (MutableList<V>) -> Unit): List<V> = toMutableList().apply(block).toList()
