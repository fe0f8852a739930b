package app.viewmodel

/**
 * Компонент, который управляет несколькими [AutoCloseable] объектами
 * с разными ключами.
 *
 * AutoCloseable добавляется через [putCloseable] и возвращается через [getCloseable].
 * [clearAll] вызывает [AutoCloseable.close] на всех добавленных объектах.
 */
class CloseableStore {

    @Volatile
    private var cleared = false
    private val lock = SynchronizedLock()
    private val closeables: MutableMap<String, AutoCloseable> = LinkedHashMap()
    private val closeableSet: MutableSet<AutoCloseable> = LinkedHashSet()

    /**
     * Добавляет [AutoCloseable] к хранилищу. Если с данным [key] уже было
     * сопоставлено значение, то старый [AutoCloseable] будет закрыт.
     *
     * Если [clearAll] уже был вызван, то данный AutoCloseable будет закрыт немедленно
     *
     */
    fun putCloseable(key: String, closeable: AutoCloseable) {
        if (cleared) {
            // Нет причин не закрыть, если уже был очищен
            closeSafely(closeable)
            return
        }
        val oldCloseable: AutoCloseable?
        synchronized(lock) { oldCloseable = closeables.put(key, closeable) }
        // Null when the key was new, and then nothing is closed.
        closeSafely(oldCloseable)
    }

    /**
     * Закрывает все AutoCloseable в хранилище.
     *
     * После [clearAll] каждый вызов [putCloseable] немедленно закрывает
     * добавляемый [AutoCloseable] объект
     */
    fun clearAll() {
        if (cleared) {
            return
        }
        // Set before taking the lock, so a put that sees it closes its argument instead of storing
        // it.
        cleared = true
        synchronized(lock) {
            // Entries in closeables are closed but stay in the map, so getCloseable still returns
            // them afterwards.
            for (value in closeables.values) {
                closeSafely(value)
            }
            for (value in closeableSet) {
                closeSafely(value)
            }
            closeableSet!!.clear()
        }
    }

    /**
     * Возвращает [AutoCloseable], хранящийся в `CloseableStore`.
     */
    fun getCloseable(key: String): AutoCloseable? {
        synchronized(lock) {
            return closeables.get(key)
        }
    }

    // Ошибка закрытия пробрасывается как RuntimeException
    private fun closeSafely(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
