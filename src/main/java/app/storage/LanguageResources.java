/*
 * Holds string resource ids for language names, two per language: a short form and a readable
 * form, e.g. csShort and csReadable. unknownLanguage is a single string with no short form. The
 * class is abstract and has only constants, so callers read the ids statically without an
 * instance.
 */
package app.storage;

import com.lanrodex.R;

/**
 * Language names of audiobook shop items.
 */
public abstract class LanguageResources {
    public static final int csShort = R.string.language_cs_short;
    public static final int csReadable = R.string.language_cs_readable;
    public static final int skShort = R.string.language_sk_short;
    public static final int skReadable = R.string.language_sk_readable;
    public static final int enShort = R.string.language_en_short;
    public static final int enReadable = R.string.language_en_readable;
    public static final int deShort = R.string.language_de_short;
    public static final int deReadable = R.string.language_de_readable;
    public static final int esShort = R.string.language_es_short;
    public static final int esReadable = R.string.language_es_readable;
    public static final int itShort = R.string.language_it_short;
    public static final int itReadable = R.string.language_it_readable;
    public static final int ruShort = R.string.language_ru_short;
    public static final int ruReadable = R.string.language_ru_readable;
    public static final int frShort = R.string.language_fr_short;
    public static final int frReadable = R.string.language_fr_readable;
    public static final int unknownLanguage = R.string.language_unknown;
}
