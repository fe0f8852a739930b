/*
 * Wraps a media3 SingleSampleExtractor set up for PNG behind the Extractor interface, passing
 * read, init, sniff and seek straight to it.
 */
package image.png;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;

public final class PngExtractor implements Extractor {
   private final SingleSampleExtractor extractor;

   public PngExtractor() {
      // Hands the wrapped extractor a fixed signature value, its length of 2 bytes and the
      // image/png MIME type; sniff matches the input against that signature and read emits the
      // whole file as one sample.
      this.extractor = new SingleSampleExtractor(35152, 2, "image/png");
   }

   @Override
   public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
      return this.extractor.read(input, seekPosition);
   }

   @Override
   public void init(ExtractorOutput output) {
      this.extractor.init(output);
   }

   @Override
   public boolean sniff(ExtractorInput input) throws IOException {
      return this.extractor.sniff(input);
   }

   @Override
   public void release() {
   }

   @Override
   public void seek(long position, long timeUs) {
      this.extractor.seek(position, timeUs);
   }
}
