/*
 * Abstracts a codec as untyped input and output buffer exchange, plus timestamp setting, flushing
 * and release.
 */
package mediacrypto;

public interface Codec {
    void flush();
    
    Object dequeueInputBuffer();
    
    Object dequeueOutputBuffer();
    
    void queueInputBuffer(Object inputBuffer);
    
    void release();
    
    void setTimestampUs(long timestampUs);
}
