/*
 * Wraps an LRU disk cache behind the Cache interface and stores each entry under the SHA-256 hex
 * of its key. Every entry has two files: index 0 is exposed as metadata and index 1 as data.
 * Snapshot and Editor wrap the LRU handles one-to-one, and each can open the other: a snapshot can
 * start an edit, and an editor can produce a snapshot.
 */
package app.cache

import kotlinx.coroutines.CoroutineDispatcher

import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : Cache {
    companion object

    /**
     * Any key becomes 64 lowercase hex characters, whatever its length or characters. Both edit
     * and get must hash the key here so that they address the same entry.
     */
    private fun hashKey(key: String) = key.encodeUtf8().sha256().hex()

    //Use lru disk cache
    private val lruCache =
        LruDiskCache(fileSystem, directory, dispatcher, maxSize, 1, 2)

    override fun edit(key: String): Cache.Editor? {
        return lruCache.edit(hashKey(key))?.let { Editor(it) }
    }

    override fun get(key: String): Cache.Snapshot? {
        return lruCache[hashKey(key)]?.let { Snapshot(it) }
    }

    private class Snapshot(private val snapshot: LruDiskCache.LruSnapshot) : Cache.Snapshot {
        override val metadata: Path
            get() = snapshot.file(0)
        override val data: Path
            get() = snapshot.file(1)

        override fun close() {
            snapshot.close()
        }

        override fun edit(): Editor? {
            return snapshot.edit()?.let { Editor(it) }
        }
    }

    private class Editor(private val editor: LruDiskCache.LruEditor) : Cache.Editor {
        override val metadata: Path
            get() = editor.file(0)
        override val data: Path
            get() = editor.file(1)

        override fun abort() {
            editor.abort()
        }

        override fun snapshot(): Snapshot? {
            return editor.snapshot()?.let { Snapshot(it) }
        }
    }
}
