/*
 * Map helpers kept in their own package, mirroring standard-library conversions: a pair iterable
 * is turned into a map, results with 0 or 1 entries are replaced by the empty map or a
 * single-entry map, and larger ones are copied into an insertion-ordered LinkedHashMap.
 */
package maps

fun <K, V> emptyMap(): Map<K, V> = kotlin.collections.emptyMap<K, V>()

/**
 * Returns the same instance when it has two or more entries.
 */
@PublishedApi internal fun <K, V> Map<K, V>.toSingletonMapOrSelf(): Map<K, V> {
    return when (size) {
        0 -> emptyMap()
        1 -> entries.first().let { (k, v) -> mapOf(k to v) }
        else -> this
    }
}

public fun <K, V> MutableMap<in K, in V>.putAll(pairs: Iterable<Pair<K, V>>) {
    // A later pair with a duplicate key overwrites the earlier value.
    for ((key, value) in pairs) {
        put(key, value)
    }
}

public fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.toMap(destination: M): M {
    destination.putAll(this)
    return destination
}

public fun <K, V> Iterable<Pair<K, V>>.toMap(): Map<K, V> {
    // Collections are presized from their known size; other iterables are filled first and then
    // shrunk.
    if (this is Collection<*>) {
        return when (size) {
            0 -> emptyMap()
            1 -> mapOf(if (this is List<Pair<K, V>>) get(0) else iterator().next())
            else -> toMap(LinkedHashMap<K, V>(size))
        }
    }
    return toMap(LinkedHashMap<K, V>()).toSingletonMapOrSelf()
}
