/*
 * Gathers language-name string ids as int constants, each language or two-language combination
 * given a full and a short form, so callers pick either one by field instead of reaching into the
 * resource ids directly.
 */
package app.storage;

import com.lanrodex.R;

/**
 * Language names of palmbook shop items.
 */
public abstract class Strings {
    public static final int lang_cs = R.string.lang_cs;
    public static final int lang_cs_short = R.string.lang_cs_short;
    public static final int lang_cs_sk = R.string.lang_cs_sk;
    public static final int lang_cs_sk_short = R.string.lang_cs_sk_short;
    public static final int lang_en = R.string.lang_en;
    public static final int lang_en_short = R.string.lang_en_short;
    public static final int lang_de = R.string.lang_de;
    public static final int lang_de_short = R.string.lang_de_short;
    public static final int lang_sk = R.string.lang_sk;
    public static final int lang_sk_short = R.string.lang_sk_short;
    public static final int lang_cs_es = R.string.lang_cs_es;
    public static final int lang_cs_es_short = R.string.lang_cs_es_short;
    public static final int lang_pl = R.string.lang_pl;
    public static final int lang_pl_short = R.string.lang_pl_short;
    public static final int lang_cs_en = R.string.lang_cs_en;
    public static final int lang_cs_en_short = R.string.lang_cs_en_short;
    /**
     * The only entry without a short counterpart, so code that picks a short form needs its own
     * choice for this case.
     */
    public static final int lang_unknown = R.string.lang_unknown;
}
