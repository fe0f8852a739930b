/*
 * Seeks by time in MPEG program streams through a binary search over the input, where each probe
 * scans a window of bytes for pack headers and their timestamps. PsSeeker only sets the search
 * bounds. PsTimestampSearcher peeks up to 20000 bytes at the probe position, converts each pack
 * timestamp with the shared TimestampAdjuster, and reports whether the target lies before, after
 * or inside that window. Its buffer persists between probes and is released when the seek
 * finishes.
 */
package media.pes;

import java.io.IOException;

import extractor.BinarySearchSeeker;
import extractor.ExtractorInput;

import util.MediaUtil;
import util.ParsableByteArray;
import util.TimestampAdjuster;

/**
 * Binary search seeker for MPEG program streams that locates timestamps in pack headers.
 */

// package private
final class PsSeeker extends BinarySearchSeeker {

    public PsSeeker(
            TimestampAdjuster pesTimestampAdjuster, long durationUs, long inputLength) {
        // The search covers the whole input, bytes 0 to inputLength, and times 0 to durationUs +
        // 1.
        super(
                new DefaultSeekTimestampConverter(),
                new PsTimestampSearcher(pesTimestampAdjuster),
                durationUs,
                /* floorTimePosition= */ 0L,
                /* ceilingTimePosition= */ durationUs + 1L,
                /* floorBytePosition= */ 0L,
                /* ceilingBytePosition= */ inputLength,
                /* approxBytesPerFrame= */ 188L,
                /* minimumSearchRange= */ 1000);
    }


    /**
     * Reads four bytes big-endian without moving any position; e.g. 00 00 01 BA gives 0x1BA, which
     * is 442.
     */
    private static int peekInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24
                | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8
                | (data[offset + 3] & 0xFF);
    }

    private static final class PsTimestampSearcher implements TimestampSeeker {

        private static final int MAX_READ_LENGTH = 20000;
        private final ParsableByteArray packetBuffer;
        private final TimestampAdjuster dataSource;

        private PsTimestampSearcher(
                TimestampAdjuster pesTimestampAdjuster) {
            dataSource = pesTimestampAdjuster;
            packetBuffer = new ParsableByteArray();
        }

        @Override
        public TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException {
            long inputPosition = input.getPosition();
            // The window is the smaller of 20000 and the bytes remaining; e.g. position 990000 of
            // 1000000 gives 10000.
            int bytesToSearch = (int) Math.min(MAX_READ_LENGTH, input.getLength() - inputPosition);

            packetBuffer.reset(bytesToSearch);
            // Peeking does not advance the input position.
            input.peekFully(packetBuffer.getData(), 0 , bytesToSearch);
            return findTimestamp(packetBuffer, targetTimestamp, inputPosition);
        }

        @Override
        public void onSeekFinished() {
            // Drops the window buffer until the next probe.
            packetBuffer.reset(MediaUtil.EMPTY_BYTE_ARRAY);
        }

        private TimestampSearchResult findTimestamp(ParsableByteArray packetBuffer, long targetTimestamp, long inputPosition) {
            // -9223372036854775807L marks an unset time.
            long largestTimestampBeforeTarget = -9223372036854775807L;

            // Window offsets of the last pack found before the target and of the end of the last
            // packets skipped; inputPosition is added when reporting them.
            int startOfLastPacketPosition = -1;
            int endOfLastPacketPosition = -1;

            while (packetBuffer.bytesLeft() >= 4) {
                // 442 is the pack start code 0x000001BA.
                if (peekInt(packetBuffer.getData(), packetBuffer.getPosition()) != 442) {
                    // Not a pack start, so slide one byte and test again.
                    packetBuffer.skipBytes(1);
                    continue;
                }

                packetBuffer.skipBytes(4);
                long timestampUs = PesTimestampReader.readTimestamp(packetBuffer);
                if (timestampUs != -9223372036854775807L) {
                    long adjustedTimestampUs = dataSource.adjustTsTimestamp(timestampUs);
                    // This is the first pack past the target. With no earlier pack in the window
                    // the whole window is late; otherwise the target falls at the last earlier
                    // pack.
                    if (adjustedTimestampUs > targetTimestamp) {
                        if (largestTimestampBeforeTarget == -9223372036854775807L) {
                            return TimestampSearchResult.overestimatedResult(adjustedTimestampUs, inputPosition);
                        } else {
                            return TimestampSearchResult.targetFoundResult(inputPosition + startOfLastPacketPosition);
                        }
                    } else if (adjustedTimestampUs + 100_000 > targetTimestamp) {
                        return TimestampSearchResult.targetFoundResult(inputPosition + packetBuffer.getPosition());
                    } else {
                        startOfLastPacketPosition = packetBuffer.getPosition();
                        largestTimestampBeforeTarget = adjustedTimestampUs;
                    }
                }
                skipPacketHeader(packetBuffer);
                endOfLastPacketPosition = packetBuffer.getPosition();
            }

            if (largestTimestampBeforeTarget != -9223372036854775807L) {
                // Every pack was too early, so the search continues after the last packet read.
                return TimestampSearchResult.underestimatedResult(largestTimestampBeforeTarget, inputPosition + endOfLastPacketPosition);
            } else {
                return TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
            }
        }

        private static void skipPacketHeader(ParsableByteArray packetBuffer) {
            // Any shortage of data moves the position to the limit, which ends the caller's scan
            // loop.
            int originalLimit = packetBuffer.limit();
            if (packetBuffer.bytesLeft() < 10) {
                packetBuffer.setPosition(originalLimit);
                return;
            }
            packetBuffer.skipBytes(9);
            // The low three bits of this byte give the stuffing length, 0 to 7.
            int stuffingLength = packetBuffer.readUnsignedByte() & 0x07;
            if (packetBuffer.bytesLeft() < stuffingLength) {
                packetBuffer.setPosition(originalLimit);
                return;
            }
            packetBuffer.skipBytes(stuffingLength);
            if (packetBuffer.bytesLeft() < 4) {
                packetBuffer.setPosition(originalLimit);
                return;
            }
            // 443 is the system header start code 0x000001BB.
            if (peekInt(packetBuffer.getData(), packetBuffer.getPosition()) == 443) {
                packetBuffer.skipBytes(4);
                int systemHeaderLength = packetBuffer.readUnsignedShort();
                if (packetBuffer.bytesLeft() < systemHeaderLength) {
                    packetBuffer.setPosition(originalLimit);
                    return;
                }
                packetBuffer.skipBytes(systemHeaderLength);
            }

            while (packetBuffer.bytesLeft() >= 4) {
                int startCode = peekInt(packetBuffer.getData(), packetBuffer.getPosition());
                // Stop at the next pack start code (442) or at code 441.
                if (startCode == 442 || startCode == 441) {
                    break;
                }
                // Stop unless the data starts with the start code prefix 0x000001.
                if (startCode >>> 8 != 1) {
                    break;
                }
                packetBuffer.skipBytes(4);
                if (packetBuffer.bytesLeft() < 2) {
                    packetBuffer.setPosition(originalLimit);
                    return;
                }
                int pesPayloadLength = packetBuffer.readUnsignedShort();

                // Skip the PES packet payload, but not past the end of the data.
                packetBuffer.setPosition(Math.min(packetBuffer.limit(), packetBuffer.getPosition() + pesPayloadLength));
            }
        }
    }
}
