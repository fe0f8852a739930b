/*
 * Recognizes HEIF input by peeking at its header, then delegates reading and seeking to a
 * SingleImageExtractor created for the image/heif MIME type. sniff only peeks, using the shared
 * four-byte buffer; init, read and seek pass straight through to the inner reader, and release
 * does nothing.
 */
package media.heif;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.PositionHolder;
import extractor.SingleImageExtractor;

import java.io.IOException;

import parsing.ParsableBuffer;

public final class HeifExtractor implements Extractor {
    private static final int BRAND_HEIC = 1751476579;
    private static final int BOX_TYPE_FTYP = 1718909296;
    /**
     * Four-byte scratch buffer that every checkBrand call reuses.
     */
    private final ParsableBuffer buffer = new ParsableBuffer(4);
    private final SingleImageExtractor heifReader = new SingleImageExtractor(-1, -1, "image/heif");

    private boolean checkBrand(ExtractorInput input, int brand) throws IOException {
        // Resetting to four bytes readies the buffer for exactly one int before peekFully fills
        // it.
        this.buffer.reset(4);
        input.peekFully(this.buffer.getData(), 0, 4);
        return this.buffer.readInt() == brand;
    }

    @Override
    public void init(ExtractorOutput output) {
        this.heifReader.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder output) throws IOException {
        return this.heifReader.read(input, output);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Skips the first four bytes, then checks BOX_TYPE_FTYP and, thanks to the short-circuit
        // &&, checks BRAND_HEIC only when the first check matched.
        input.advancePeekPosition(4);
        return this.checkBrand(input, BOX_TYPE_FTYP) && this.checkBrand(input, BRAND_HEIC);
    }

    @Override
    public void release() {
    }

    @Override
    public void seek(long position, long timeUs) {
        this.heifReader.seek(position, timeUs);
    }
}
