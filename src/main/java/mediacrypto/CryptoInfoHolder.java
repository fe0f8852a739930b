/*
 * Keeps a platform MediaCodec.CryptoInfo in step with public copies of its sample-encryption
 * fields. set writes each value to both the fields and the wrapped object. On SDK 24 or newer it
 * also applies the encrypted/clear block pattern through the nested holder, which reuses one
 * Pattern instance. addClearBytes shares its lazily created array with the wrapped object, so
 * increments show in both.
 */
package mediacrypto;

import android.media.MediaCodec;

import media.MediaAssertions;
import media.MediaUtil;

public final class CryptoInfoHolder {
    private final MediaCodec.CryptoInfo cryptoInfo;
    private final PatternHolder patternHolder;
    public byte[] key;
    public int clearBlocks;
    public int encryptedBlocks;
    public int mode;
    public byte[] iv;
    public int numSubSamples;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    
    public CryptoInfoHolder() {
        MediaCodec.CryptoInfo mediaCodecCryptoInfo = new MediaCodec.CryptoInfo();
        cryptoInfo = mediaCodecCryptoInfo;
        // The holder exists only on SDK 24 or newer, the same condition set checks, so the
        // checkNotNull there does not fail.
        patternHolder = MediaUtil.SDK_INT >= 24 ? new PatternHolder(mediaCodecCryptoInfo) : null;
    }
    
    public MediaCodec.CryptoInfo getCryptoInfo() {
        return cryptoInfo;
    }
    
    public void addClearBytes(int clearBytes) {
        // Zero is a no-op; otherwise the count is added to element 0, so adding 5 then 3 on a
        // fresh holder gives 8. An array supplied earlier through set must have at least one
        // element.
        if (clearBytes == 0) {
            return;
        }
        if (numBytesOfClearData == null) {
            numBytesOfClearData = new int[1];
            cryptoInfo.numBytesOfClearData = numBytesOfClearData;
        }
        int[] sums = numBytesOfClearData;
        sums[0] = sums[0] + clearBytes;
    }
    
    public void set(int subsampleCount, int[] bytesOfClearData, int[] bytesOfEncryptedData, byte[] key, byte[] iv, int mode, int encryptedBlocks, int clearBlocks) {
        numSubSamples = subsampleCount;
        numBytesOfClearData = bytesOfClearData;
        numBytesOfEncryptedData = bytesOfEncryptedData;
        this.key = key;
        this.iv = iv;
        this.mode = mode;
        this.encryptedBlocks = encryptedBlocks;
        this.clearBlocks = clearBlocks;
        cryptoInfo.numSubSamples = subsampleCount;
        cryptoInfo.numBytesOfClearData = bytesOfClearData;
        cryptoInfo.numBytesOfEncryptedData = bytesOfEncryptedData;
        cryptoInfo.key = key;
        cryptoInfo.iv = iv;
        cryptoInfo.mode = mode;
        // Below SDK 24 the block counts are kept only in this object's fields.
        if (MediaUtil.SDK_INT >= 24) {
            MediaAssertions.checkNotNull(patternHolder).setPattern(encryptedBlocks, clearBlocks);
        }
    }
    
    private static final class PatternHolder {
        private final MediaCodec.CryptoInfo.Pattern pattern;
        private final MediaCodec.CryptoInfo cryptoInfo;
        
        private void setPattern(int encryptedBlocks, int clearBlocks) {
            pattern.set(encryptedBlocks, clearBlocks);
            cryptoInfo.setPattern(pattern);
        }
        
        private PatternHolder(MediaCodec.CryptoInfo cryptoInfo) {
            this.cryptoInfo = cryptoInfo;
            pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
        }
    }
}
