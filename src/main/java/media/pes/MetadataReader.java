package media.pes;

import extractor.ExtractorOutput;
import extractor.TrackOutput;

import androidx.media3.common.Format;

import util.Checks;
import util.MediaUtil;
import util.ParsableByteArray;
import util.TimestampAdjuster;

/**
 * Outputs each consumed section as a single sample of a metadata track with the given sample MIME
 * type.
 */
public final class MetadataReader implements TrackPayloadReader {

    private Format format;
    private TimestampAdjuster timestampSource;
    private TrackOutput output;

    public MetadataReader(String sampleMimeType) {
        format = new Format.Builder().setSampleMimeType(sampleMimeType).build();
    }

    private void checkInitialized() {
        Checks.checkNotNull(timestampSource);
        MediaUtil.checkNotNull(output);
    }

    @Override
    public void consume(ParsableByteArray data) {
        // createTracks must have run before any payload arrives.
        checkInitialized();
        // The first value becomes the sample time. The second is the offset stored in the format.
        long firstSampleUs = timestampSource.getLastAdjustedTimestampUs();
        long secondSampleUs = timestampSource.getTimestampOffsetUs();
        // -9223372036854775807L marks an unset time.
        if (firstSampleUs == -9223372036854775807L || secondSampleUs == -9223372036854775807L) {
            // No timestamp information received yet: do nothing.
            return;
        }
        // A new format is sent only when the offset changes, so unchanged offsets cause no format
        // events.
        if (secondSampleUs != format.subsampleOffsetUs) {
            Format secondSampleFormat = format.buildUpon().setSubsampleOffsetUs(secondSampleUs).build();
            format = secondSampleFormat;
            output.format(secondSampleFormat);
        }
        // The whole remaining payload is written as one sample.
        int sampleSize = data.bytesLeft();
        output.sampleData(data, sampleSize);
        // Flag 1 marks a key frame.
        output.sampleMetadata(firstSampleUs, 1, sampleSize, 0, null);
    }

    @Override
    public void createTracks(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TrackIdGenerator.IdGenerator idGenerator) {
        timestampSource = timestampAdjuster;
        // The id must be generated before getTrackId is read.
        idGenerator.generateNewId();
        // Track type 5 is a metadata track.
        output = extractorOutput.track(idGenerator.getTrackId(), 5);
        output.format(format);
    }
}
