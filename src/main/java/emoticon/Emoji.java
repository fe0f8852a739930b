/*
 * Enumerates the recognised emoticons; each constant pairs a typed text shortcut with a Unicode
 * code point, an image resource and an alternate resource id, and HtmlFormatter reads these
 * through the getters to place images over shortcuts.
 */
package emoticon;

import res.EmojiAltIds;
import res.EmojiImages;

public enum Emoji {
    happy(":-)", 0x1F642, EmojiImages.happy, EmojiAltIds.happy),
    sad(":-(", 0x1F641, EmojiImages.sad, EmojiAltIds.sad),
    wink(";-)", 0x1F609, EmojiImages.wink, EmojiAltIds.wink),

    smile(":-D", 0x1F600, EmojiImages.smile, EmojiAltIds.smile),
    tearsjoy(";-D", 0x1F602, EmojiImages.tearsjoy, EmojiAltIds.tearsjoy),
    tongue(":-P", 0x1F61B, EmojiImages.tongue, EmojiAltIds.tongue),
    thinking(":-S", 0x1F914, EmojiImages.thinking, EmojiAltIds.thinking),
    glasses("B-)", 0x1F60E, EmojiImages.glasses, EmojiAltIds.glasses),
    anger("X(", 0x1F623, EmojiImages.anger, EmojiAltIds.anger),
    angel("O:)", 0x1F607, EmojiImages.angel, EmojiAltIds.angel),
    devil(">:)", 0x1F608, EmojiImages.devil, EmojiAltIds.devil),

    zipmouth(":-$", 0x1F910, EmojiImages.zipmouth, EmojiAltIds.zipmouth),
    hearteyes("*-)", 0x1F60D, EmojiImages.hearteyes, EmojiAltIds.hearteyes),
    kiss(":-*", 0x1F618, EmojiImages.kiss, EmojiAltIds.kiss);


    private String text;
    private int codePoint;
    private int imageResId;
    private int altResId;

    /**
     * Stores the four values each constant declares; the fields have no setters, so they stay as
     * set here.
     */
    Emoji(String t, int codePoint, int imageResId, int altResId) {
        this.text = t;
        this.codePoint = codePoint;
        this.imageResId = imageResId;
        this.altResId = altResId;
    }

    public int getAltResId() {
        return altResId;
    }

    /**
     * The shortcut is matched literally in text, so its length sets how many characters an image
     * span covers, for example 3 for ":-)" and 2 for "X(".
     */
    public String getText() {
        return text;
    }

    public int getImageResId() {
        return imageResId;
    }
}
