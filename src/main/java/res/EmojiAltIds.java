/*
 * String resource ids of the emojis' alternative texts, one static field per emoji. The fourteen
 * field names are the same as in EmojiImages, so an emoji's alternative text and its picture share
 * one name.
 */
package res;

import com.lanrodex.R;

/**
 * Emoji alternative texts (strings).
 */
public abstract class EmojiAltIds {
    /**
     * Each value is an R.string id, not the text itself, and the words are resolved through
     * Resources.
     */
    public static final int happy = R.string.emoji_alt_happy;
    public static final int sad = R.string.emoji_alt_sad;
    public static final int wink = R.string.emoji_alt_wink;
    public static final int smile = R.string.emoji_alt_smile;
    public static final int tearsjoy = R.string.emoji_alt_tearsjoy;
    public static final int tongue = R.string.emoji_alt_tongue;
    public static final int thinking = R.string.emoji_alt_thinking;
    public static final int glasses = R.string.emoji_alt_glasses;
    public static final int anger = R.string.emoji_alt_anger;
    public static final int angel = R.string.emoji_alt_angel;
    public static final int devil = R.string.emoji_alt_devil;
    public static final int zipmouth = R.string.emoji_alt_zipmouth;
    public static final int hearteyes = R.string.emoji_alt_hearteyes;
    public static final int kiss = R.string.emoji_alt_kiss;
}
