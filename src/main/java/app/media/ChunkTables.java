/*
 * Turns a list of chunks made of fixed-size frames into a flat sample table. Each entry covers a
 * run of whole frames from one chunk, and the table keeps each entry's offset, byte size, start
 * time and flag. It also keeps the largest entry size, the total byte count and the total
 * duration. Entries follow chunk order, and times run on across chunk boundaries.
 */
package app.media;

import java.util.Arrays;

import util.DivisionUtils;

abstract class ChunkTables {

    public final static class ChunkTable {

        public final long[] offsets;
        public final int[] sizes;
        public final int maxSize;
        public final long[] timesUs;
        public final int[] flags;
        public final long durationUs;
        public final long totalSize;

        private ChunkTable(long[] offsets, int[] sizes, int maxSize, long[] timesUs, int[] flags, long durationUs, long totalSize) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maxSize = maxSize;
            this.timesUs = timesUs;
            this.flags = flags;
            this.durationUs = durationUs;
            this.totalSize = totalSize;
        }

    }

    // Splits each chunk into pieces of at most 8192 bytes.
    public static ChunkTable buildChunkTable(int frameSize, long[] chunkOffsets, int[] chunkSamples, long frameDurationUs) {
        // Whole frames that fit in one piece. For example, a frameSize of 1000 gives 8 frames, so
        // pieces hold at most 8000 bytes.
        final int framesPerTable = 8192 / frameSize;
        // Counts the pieces up front so each array is sized exactly. A chunk of 20 frames at 8 per
        // piece counts as 3, and the loop below splits it into 8, 8 and 4 frames.
        final int sz = Arrays.stream(chunkSamples).reduce(0, (acc, n) -> acc + DivisionUtils.ceilDivide(n, framesPerTable));
        final long[] offsets = new long[sz];
        final int[] sizes = new int[sz];
        final long[] timesUs = new long[sz];
        final int[] flags = new int[sz];
        int frameCount = 0;
        int totalSize = 0;
        int maxSize = 0;
        int idx = 0;
        for (int i = 0; i < chunkSamples.length; i++) {
            int chunkFrameCount = chunkSamples[i];
            long chunkOffset = chunkOffsets[i];
            while (chunkFrameCount > 0) {
                int tableFrameCount = Math.min(framesPerTable, chunkFrameCount);
                // Pieces of one chunk lie back to back, so each later piece starts where the
                // previous one ended.
                offsets[idx] = chunkOffset;
                sizes[idx] = tableFrameCount * frameSize;
                totalSize += sizes[idx];
                maxSize = Math.max(maxSize, sizes[idx]);
                // The start time counts frames from all earlier pieces. After 16 frames of 20000
                // us, the next piece starts at 320000 us.
                timesUs[idx] = frameCount * frameDurationUs;
                flags[idx] = 1;
                chunkOffset += sizes[idx];
                frameCount += tableFrameCount;
                chunkFrameCount -= tableFrameCount;
                idx += 1;
            }
        }
        // The duration is the total frame count times the frame duration, which is the end time of
        // the last piece.
        return new ChunkTable(offsets, sizes, maxSize, timesUs, flags, frameCount * frameDurationUs, totalSize);
    }

}
