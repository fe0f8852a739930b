/*
 * Input buffer that carries a timestamp, flags and a supplemental-data marker alongside the parent
 * buffer state.
 */
package mediacrypto;

public abstract class DecoderInputBuffer extends Buffer {
    public int flags;
    public boolean hasSupplementalData;
    public long timeUs;
    
    public abstract void ensureCapacity();
    
    @Override
    public void clear() {
        // The parent state is reset first, then these fields, so a reused buffer starts from zero.
        super.clear();
        timeUs = 0L;
        flags = 0;
        hasSupplementalData = false;
    }
    
    public interface OnBufferReadyListener {
        void onBufferReady(DecoderInputBuffer buffer);
    }
}
