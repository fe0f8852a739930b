/*
 * Runs HtmlFormatter.replaceEmoticons under Robolectric with the app's App class and checks the
 * ImageSpans it lays over a sample message. The message holds two ":-)" and one ";-D", and each
 * occurrence must get a span covering exactly its characters.
 */
package emoticon;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.lanrodex.booxylibrary.app.App;

/** Typed emoticons shown as pictures in a message: each one, every time it occurs, covered by its image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class HtmlFormatterTest {

    @Test
    public void everyEmoticonOccurrenceGetsItsImageOverItsText() {
        Context context = RuntimeEnvironment.getApplication();
        SpannableStringBuilder text = HtmlFormatter.replaceEmoticons(context, "Hi :-) so ;-D and :-) again");

        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // Three spans for three occurrences: one per occurrence, not one per distinct emoticon.
        assertEquals(3, spans.length);
        int happy = 0;
        for (ImageSpan span : spans) {
            // The span's start and end give the characters it covers, which must be an emoticon's
            // text.
            String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (covered.equals(":-)")) happy++;
            else assertEquals(";-D", covered);
        }
        assertEquals(2, happy);
        // The images are spans laid over the text, not replacements, so the plain string is
        // unchanged.
        assertEquals("Hi :-) so ;-D and :-) again", text.toString());
    }
}
