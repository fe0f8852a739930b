/*
 * String ids of the language labels, with a plain and a _big variant for each code: cs, sk, pl, en
 * and ot.
 */
package storage;

import com.lanrodex.R;

/**
 * Labels of the book languages.
 */
public abstract class LanguageStrings {
    public static final int label_cs = R.string.label_cs;
    /**
     * The _big variant is its own string resource, so its text is set separately from label_cs.
     */
    public static final int label_cs_big = R.string.label_cs_big;
    public static final int label_sk = R.string.label_sk;
    public static final int label_sk_big = R.string.label_sk_big;
    public static final int label_pl = R.string.label_pl;
    public static final int label_pl_big = R.string.label_pl_big;
    public static final int label_en = R.string.label_en;
    public static final int label_en_big = R.string.label_en_big;
    public static final int label_ot = R.string.label_ot;
    public static final int label_ot_big = R.string.label_ot_big;
}
