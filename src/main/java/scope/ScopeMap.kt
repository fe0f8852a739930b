@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package scope

import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet
import androidx.collection.mutableScatterMapOf

/**
 * Adds [value] to the scopes stored for [key]; a second distinct scope turns the entry into a set
 */
fun MutableScatterMap<Any, Any>.putValue(key: Any, value: Any) {
    // A negative index means the key is absent, and its bitwise inverse is the free slot to fill.
    val index: Int = findInsertIndex(key)
    var result = value
    val previous: Any? = if (index >= 0) values[index] else null
    // Only an existing entry is merged; an absent key just stores the bare value.
    if (previous != null) {
        if (previous is MutableScatterSet<*>) {
            @Suppress("UNCHECKED_CAST")
            (previous as MutableScatterSet<Any>).add(value)
            result = previous
        } else {
            // Identity, not equals, decides whether the scope is new, so the same instance added
            // twice stays a single value.
            if (previous !== value) {
                val list = MutableScatterSet<Any>()
                list.add(previous)
                list.add(value)
                result = list
            } else {
                result = previous
            }
        }
    }
    if (index < 0) {
        val at = index.inv()
        keys[at] = key
        values[at] = result
    } else {
        values[index] = result
    }
}

/**
 * Clears all keys and corresponding scope values
 */
fun MutableScatterMap<Any, Any>.clear() {
    clear()
}

/**
 * Wraps given map, every changes in given map will be reflected in the wrapper
 */
fun MutableScatterMap<Any, Any>.wrap(): MutableScatterMap<Any, Any> {
    return this
}

/**
 * Returns the given map, or a new empty one when it is null
 */
fun MutableScatterMap<Any, Any>?.wrapOrCreate(): MutableScatterMap<Any, Any> {
    return this?.wrap() ?: mutableScatterMapOf()
}

/**
 * Checks that [Map] contains given [key] or not
 *
 * @param key The key whose presence in this map is to be tested
 * @return `true` if the map contains specified [key]. Returns `false` otherwise
 */
operator fun MutableScatterMap<Any, Any>.contains(key: Any): Boolean {
    return containsKey(key)
}

/**
 * Returns the size of the map
 */
fun MutableScatterMap<Any, Any>.size(): Int {
    return size
}

/**
 * Removes scope value from a scope map if it exists by given [key] and corresponding [value]
 */
fun MutableScatterMap<Any, Any>.removeValue(key: Any, value: Any): Boolean {
    // A key with no entry has nothing to remove.
    val existing = get(key) ?: return false
    if (existing is MutableScatterSet<*>) {
        @Suppress("UNCHECKED_CAST")
        val removed = (existing as MutableScatterSet<Any>).remove(value)
        // A set emptied by this removal takes its key with it, so a key never stays mapped to an
        // empty set.
        if (removed && existing.isEmpty()) {
            remove(key)
        }
        return removed
    } else if (existing == value) {
        remove(key)
        return true
    }
    return false
}

/**
 * Removes [value] from the scopes of every key, dropping keys that are left without scopes
 */
fun MutableScatterMap<Any, Any>.removeValueFromAll(value: Any) {
    val metadata: LongArray = metadata
    val last = metadata.size - 2
    if (last < 0) {
        return
    }
    var i = 0
    while (true) {
        var slot = metadata[i]
        // Ensure that empty slots and slots where all items are deleted are not considered.
        if ((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
            var bitIndex = 0
            // 7 on the last group (i == last) and 8 on every other one.
            val bitLimit = 8 - ((i - last).inv() ushr 31)
            while (bitIndex < bitLimit) {
                if ((slot and 0xFFL) < 128L) {
                    // Slot index is group times 8 plus the byte position, e.g. i = 2, bitIndex = 3
                    // gives 19.
                    val index = (i shl 3) + bitIndex
                    var key = keys[index]
                    var existing = values[index]

                    if (existing is MutableScatterSet<*>) {
                        @Suppress("UNCHECKED_CAST")
                        (existing as MutableScatterSet<Any>).remove(value)
                        if (existing.isEmpty()) {
                            removeValueAt(index)
                        }
                    } else if (existing === value) {
                        removeValueAt(index)
                    }
                }
                slot = slot shr 8
                bitIndex++
            }
            // Only the last group has a limit below 8, so this ends the scan after it.
            if (bitLimit != 8) {
                break
            }
        }
        if (i == last) {
            break
        }
        i++
    }
}

fun MutableScatterMap<Any, Any>.put(key: Any, value: Any) {
    this[key] = value
}
