/*
 * Turns message text into display forms: it converts line breaks to HTML, removes Unicode symbol
 * characters, and lays image spans from the Emoji table over emoticon shortcuts. The span methods
 * keep every original character and only attach ImageSpans over them, so the underlying text is
 * unchanged.
 */
package emoticon;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

public abstract class HtmlFormatter {
    /**
     * A typed message as the HTML that messages are sent and shown in: line breaks become
     * &lt;br&gt;.
     */
    public static String format(String source) {
        return source.replace("\n", "<br>");
    }

    public static String stripEmoji(String source) {
        // \p{So} is the Unicode "other symbol" category, which includes many emoji characters, and
        // each run of them is deleted in one match.
        return source.replaceAll("\\p{So}+", "");
    }

    public static SpannableString createEmojiSpan(Context context, Emoji emoji) {
        // The trailing space stays outside the span, so the image is followed by an ordinary
        // space.
        final SpannableString text = new SpannableString(emoji.getText() + " ");
        text.setSpan(new ImageSpan(context, emoji.getImageResId()), 0, emoji.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static SpannableStringBuilder replaceEmoticons(Context context, CharSequence text) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        b.append(text);
        for (Emoji e : Emoji.values()) {
            int len = e.getText().length();
            int startIndex = text.toString().indexOf(e.getText());
            while (startIndex >= 0) {
                b.setSpan(new ImageSpan(context, e.getImageResId()), startIndex, startIndex + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts one character after the last match, so every occurrence
                // gets a span; in ":-):-)" the matches at 0 and 3 are both covered.
                startIndex = text.toString().indexOf(e.getText(), startIndex + 1);
            }
        }
        return b;
    }

    public static CharSequence replaceEmoticonsInString(Context context, String text) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        b.append(text);
        for (Emoji e : Emoji.values()) {
            int len = e.getText().length();
            int startIndex = text.indexOf(e.getText());
            while (startIndex >= 0) {
                b.setSpan(new ImageSpan(context, e.getImageResId()), startIndex, startIndex + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = text.indexOf(e.getText(), startIndex + 1);
            }
        }
        return b;
    }

}
