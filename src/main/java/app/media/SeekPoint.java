/*
 * Holds an immutable entry linking a track and a time in microseconds to a sample index, all set
 * once when it is built.
 */
package app.media;

import model.Entry;

public final class SeekPoint implements Entry {

    public final int track;
    public final long timeUs;
    public final int sampleIndex;

    public SeekPoint(int track, long timeUs, int sampleIndex) {
        this.track = track;
        this.timeUs = timeUs;
        this.sampleIndex = sampleIndex;
    }

}
