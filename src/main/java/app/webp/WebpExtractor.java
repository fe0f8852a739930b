/*
 * Reads WebP images by passing all reading, output setup and seeking to an L_2 built for the
 * "image/webp" type. The only logic it adds is sniffing in f, which peeks at the start of the
 * input for the RIFF tag and then the WEBP tag four bytes later. release does nothing, since
 * nothing is held here.
 */
package app.webp;

import O2.I_2;
import O2.L_2;
import O2.p_2;
import O2.q_2;
import O2.r_2;

import s2.E_2;

import java.io.IOException;

public final class WebpExtractor implements p_2 {
    private final L_2 delegate;
    private final E_2 scratch;

    public WebpExtractor() {
        this.scratch = new E_2(4);
        this.delegate = new L_2(-1, -1, "image/webp");
    }

    @Override
    public int c(q_2 input, I_2 seekPosition) throws IOException {
        return delegate.c(input, seekPosition);
    }

    @Override
    public void e(r_2 output) {
        delegate.e(output);
    }

    @Override
    public boolean f(q_2 input) throws IOException {
        // The scratch buffer is reset to four bytes before each peek, so each tag is read into the
        // same four bytes.
        scratch.Q(4);
        input.peekFully(this.scratch.e(), 0, 4);
        // "RIFF"
        if (this.scratch.J() != 1380533830L) {
            return false;
        }
        // Skips the four-byte RIFF chunk size that sits between the two tags.
        input.advancePeekPosition(4);
        this.scratch.Q(4);
        input.peekFully(this.scratch.e(), 0, 4);
        // "WEBP"
        return this.scratch.J() == 1464156752L;
    }

    @Override
    public void release() {}

    @Override
    public void seek(long position, long timeUs) {
        delegate.seek(position, timeUs);
    }
}
