/*
 * Wraps a RandomAccessFile to expose its current length, closing, and the file descriptor captured
 * when the wrapper is built.
 */
package app.ads

import java.io.FileDescriptor
import java.io.RandomAccessFile

internal class RandomAccessFileWrapper(
    private val randomAccessFile: RandomAccessFile
) {
    private val fileDescriptor = randomAccessFile.fd

    fun close() {
        randomAccessFile.close()
    }

    val length: Long
        get() = randomAccessFile.length()

    fun getFileDescriptor(): FileDescriptor = fileDescriptor
}
