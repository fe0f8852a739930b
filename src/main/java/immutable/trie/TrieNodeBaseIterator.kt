/*
 * A cursor over one trie node's buffer that steps first through key/value pairs and then through
 * child nodes; reset or setState points it at another node.
 */
package immutable.trie

import checks.Preconditions

// Entries are stored as key/value pairs in the first [size] slots of the buffer; child nodes follow them.
internal abstract class TrieNodeBaseIterator : Iterator<Any> {
    protected var buffer: Array<Any?> = TrieNode.EMPTY.buffer
        private set
    /**
     * Slot position, not entry count: it moves by two per entry and by one per node.
     */
    protected var index: Int = 0
    /**
     * Slots taken by entries, twice the entry count; while index is below it, index is on a key.
     */
    private var size: Int = 0

    fun nextElement(): Any? {
        Preconditions.check(hasNextElement())
        return buffer[this.index]
    }

    fun currentNode(): TrieNode {
        Preconditions.check(hasNextNode())
        return buffer[this.index] as TrieNode
    }

    fun hasNextElement(): Boolean {
        return this.index < this.size
    }

    override fun hasNext(): Boolean {
        // Only entries count here; child nodes are walked with hasNextNode and currentNode.
        return hasNextElement()
    }

    fun hasNextNode(): Boolean {
        // May be asked only once every entry has been passed.
        Preconditions.check(this.index >= this.size)
        return this.index < buffer.size
    }

    fun skipEntry() {
        Preconditions.check(hasNextElement())
        this.index += 2
    }

    fun skipNode() {
        Preconditions.check(hasNextNode())
        this.index += 1
    }

    fun reset(buffer: Array<Any?>, size: Int) {
        setState(buffer, size, 0)
    }

    fun setState(buffer: Array<Any?>, size: Int, index: Int) {
        this.buffer = buffer
        this.size = size
        this.index = index
    }
}
