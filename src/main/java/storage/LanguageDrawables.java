/*
 * Flag drawable ids for each language code, each in a full and a _small size. The codes are cs,
 * sk, pl, uk and ot.
 */
package storage;

import com.lanrodex.R;

/**
 * Flags of the book languages.
 */
public abstract class LanguageDrawables {
    public static final int cs = R.drawable.flag_cs;
    /**
     * The _small field is a separate drawable resource, not a scaled copy of the full flag.
     */
    public static final int cs_small = R.drawable.flag_cs_small;
    public static final int sk = R.drawable.flag_sk;
    public static final int sk_small = R.drawable.flag_sk_small;
    public static final int pl = R.drawable.flag_pl;
    public static final int pl_small = R.drawable.flag_pl_small;
    public static final int uk = R.drawable.flag_uk;
    public static final int uk_small = R.drawable.flag_uk_small;
    public static final int ot = R.drawable.flag_ot;
    public static final int ot_small = R.drawable.flag_ot_small;
}
