package media.pes;

import java.util.Arrays;

import util.Checks;

/**
 * A buffer that collects the data of a unit whose type matches the target type. The data is
 * preceded by the three-byte start code prefix 0x00 0x00 0x01.
 */

// package private
final class SectionBuffer {

    private final int limit;
    /**
     * The byte array in which section data is stored. Only {@link #position} bytes are valid.
     */
    public byte[] data;

    /**
     * Whether the current section can be read.
     */
    private boolean finished;
    /**
     * Whether the current section has started and not finished yet.
     */
    private boolean started;

    /**
     * The number of bytes that have been appended to the current section, including the prefix.
     */
    public int position;

    public SectionBuffer(int limit, int size) {
        this.limit = limit;

        // Room for the three-byte start code prefix 0x00 0x00 0x01 plus the initial data size.
        data = new byte[size + 3];
        // Bytes 0 and 1 are already zero from array creation, so setting byte 2 completes the 0x00
        // 0x00 0x01 prefix.
        data[2] = 1;
    }

    /** Resets the buffer to begin appending to a new section. */
    public void reset() {
        started = finished = false;
    }

    /** Starts a new section if the given type matches the target type. */
    public void setPid(int pidId) {
        // A section must not be open here; call reset first.
        Checks.checkState(!started);
        // The field limit holds the target type; any other type leaves the buffer idle and append
        // ignores data.
        started = pidId == limit;
        if (started) {
            // Appended data starts right after the three prefix bytes.
            position = 3;
            finished = false;
        }
    }

    public void append(byte[] data, int offset, int limit) {
        if (!started) {
            return;
        }
        // The parameter limit shadows the field and is the exclusive end index in the source
        // array.
        int readLength = limit - offset;
        byte[] sectionData = this.data;
        int requiredLength = this.position + readLength;
        if (sectionData.length < requiredLength) {
            // Grows to twice the needed size, e.g. position 3 plus 10 bytes into length 8 gives
            // 26. copyOf keeps the prefix and earlier bytes.
            this.data = Arrays.copyOf(sectionData, requiredLength * 2);
        }
        System.arraycopy(data, offset, this.data, this.position, readLength);
        this.position += readLength;
    }

    public boolean consume(int amount) {
        if (!started) {
            return false;
        }
        // Drops the last amount bytes, ends the section and marks it readable. Returns false when
        // no section was started.
        this.position -= amount;
        started = false;
        finished = true;
        return true;
    }

    public boolean isFinished() {
        return finished;
    }
}
