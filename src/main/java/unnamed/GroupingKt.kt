package unnamed

import kotlin.jvm.internal.Ref

@SinceKotlin("1.1")
public fun <T, K> Grouping<T, out K>.eachCount(): Map<K, Int> {
    val counters = LinkedHashMap<K, Ref.IntRef>()
    val iterator = sourceIterator()
    while (iterator.hasNext()) {
        val key = keyOf(iterator.next())
        val existing = counters[key]
        // A new counter is made only the first time a key is seen.
        val counter = if (existing == null && !counters.containsKey(key)) Ref.IntRef() else existing!!
        counter.element++
        counters[key] = counter
    }
    // Swaps each counter for its Int in the same LinkedHashMap, keeping first-seen key order. For
    // example, keys a, b, a give {a=2, b=1}.
    return counters.mapValuesInPlace { it.value.element }
}

// Replaces every value of the map in place and returns the same map with the new value type
internal inline fun <K, V, R> Map<K, V>.mapValuesInPlace(f: (Map.Entry<K, V>) -> R): Map<K, R> {
    for (entry in entries) {
        @Suppress("UNCHECKED_CAST")
        (entry as MutableMap.MutableEntry<K, R>).setValue(f(entry))
    }

    @Suppress("UNCHECKED_CAST")
    return this as MutableMap<K, R>
}
