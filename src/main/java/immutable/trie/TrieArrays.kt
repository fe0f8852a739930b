/*
 * Copy helpers for a trie node's buffer, where key/value pairs sit in adjacent slots ahead of
 * child nodes. Each public method delegates to a private routine that builds a new array and
 * leaves the passed buffer untouched.
 */
package immutable.trie

internal object TrieArrays {
    fun insertEntry(buffer: Array<Any?>, keyIndex: Int, key: Any?, value: Any?): Array<Any?> {
        return copyInsertEntry(buffer, keyIndex, key, value)
    }

    fun removeEntry(buffer: Array<Any?>, keyIndex: Int): Array<Any?> {
        return copyRemoveEntry(buffer, keyIndex)
    }

    fun removeElement(buffer: Array<Any?>, index: Int): Array<Any?> {
        return copyRemoveElement(buffer, index)
    }

    fun replaceEntryWithNode(buffer: Array<Any?>, keyIndex: Int, nodeIndex: Int, node: TrieNode): Array<Any?> {
        return copyReplaceEntryWithNode(buffer, keyIndex, nodeIndex, node)
    }

    fun insertEntryAt(buffer: Array<Any?>, nodeIndex: Int, keyIndex: Int, key: Any?, value: Any?): Array<Any?> {
        return copyInsertEntryAt(buffer, nodeIndex, keyIndex, key, value)
    }

    // Returns the 5-bit segment of the hash that starts at the given shift.
    fun extractBits(hash: Int, shift: Int): Int {
        // For hash 291 and shift 5: 291 shr 5 is 9, and 9 and 0x1F stays 9.
        return hash shr shift and 0x1F
    }

    private fun copyInsertEntry(buffer: Array<Any?>, keyIndex: Int, key: Any?, value: Any?): Array<Any?> {
        // Grows by two: [k0, v0, N0] with keyIndex 2 gives [k0, v0, key, value, N0].
        val res = arrayOfNulls<Any>(buffer.size + 2)
        buffer.copyInto(res, 0, 0, keyIndex)
        buffer.copyInto(res, keyIndex + 2, keyIndex, buffer.size)
        res[keyIndex] = key
        res[keyIndex + 1] = value
        return res
    }

    private fun copyRemoveEntry(buffer: Array<Any?>, keyIndex: Int): Array<Any?> {
        val res = arrayOfNulls<Any>(buffer.size - 2)
        buffer.copyInto(res, 0, 0, keyIndex)
        buffer.copyInto(res, keyIndex, keyIndex + 2, buffer.size)
        return res
    }

    private fun copyRemoveElement(buffer: Array<Any?>, index: Int): Array<Any?> {
        val res = arrayOfNulls<Any>(buffer.size - 1)
        buffer.copyInto(res, 0, 0, index)
        buffer.copyInto(res, index, index + 1, buffer.size)
        return res
    }

    private fun copyReplaceEntryWithNode(buffer: Array<Any?>, keyIndex: Int, nodeIndex: Int, node: TrieNode): Array<Any?> {
        // Drops the pair at keyIndex and puts node just before the element that was at nodeIndex:
        // [k0, v0, k1, v1, N0] with keyIndex 0 and nodeIndex 4 gives [k1, v1, node, N0].
        val res = arrayOfNulls<Any>(buffer.size - 1)
        buffer.copyInto(res, 0, 0, keyIndex)
        buffer.copyInto(res, keyIndex, keyIndex + 2, nodeIndex)
        res[nodeIndex - 2] = node
        buffer.copyInto(res, nodeIndex - 1, nodeIndex, buffer.size)
        return res
    }

    private fun copyInsertEntryAt(buffer: Array<Any?>, nodeIndex: Int, keyIndex: Int, key: Any?, value: Any?): Array<Any?> {
        // Drops the element at nodeIndex and opens keyIndex for the pair, so [k0, v0, N0, N1] with
        // keyIndex 2 and nodeIndex 3 gives [k0, v0, key, value, N0]. The tail moves first because
        // the two-slot shift writes into nodeIndex + 1, which the tail copy still has to read.
        val res = buffer.copyOf(buffer.size + 1)
        res.copyInto(res, nodeIndex + 2, nodeIndex + 1, buffer.size)
        res.copyInto(res, keyIndex + 2, keyIndex, nodeIndex)
        res[keyIndex] = key
        res[keyIndex + 1] = value
        return res
    }
}
