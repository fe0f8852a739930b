/*
 * Drawable resource ids of the emoji pictures, one static field per emoji, under the same fourteen
 * names as EmojiAltIds.
 */
package res;

import com.lanrodex.R;

/**
 * Emoji images (drawables) for the emoticon spans.
 */
public abstract class EmojiImages {
    /**
     * Each value is an R.drawable id, not an image, and the picture itself is loaded from
     * Resources.
     */
    public static final int happy = R.drawable.emoji_happy;
    public static final int sad = R.drawable.emoji_sad;
    public static final int wink = R.drawable.emoji_wink;
    public static final int smile = R.drawable.emoji_smile;
    public static final int tearsjoy = R.drawable.emoji_tearsjoy;
    public static final int tongue = R.drawable.emoji_tongue;
    public static final int thinking = R.drawable.emoji_thinking;
    public static final int glasses = R.drawable.emoji_glasses;
    public static final int anger = R.drawable.emoji_anger;
    public static final int angel = R.drawable.emoji_angel;
    public static final int devil = R.drawable.emoji_devil;
    public static final int zipmouth = R.drawable.emoji_zipmouth;
    public static final int hearteyes = R.drawable.emoji_hearteyes;
    public static final int kiss = R.drawable.emoji_kiss;
}
