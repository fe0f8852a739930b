/*
 * Re-exports generated styleables from R for three widgets: the font attribute of TextView, the
 * pane and separator attributes of TwoPaneLayout plus a _Layout set for minimum and maximum
 * widths, and the page-margin attributes of ViewPager.
 */
package res;

import com.lanrodex.R;

/**
 * Styleables of the library widgets TextView, TwoPaneLayout and ViewPager.
 */
public abstract class Styleables {
    public static final int[] TextView = R.styleable.TextView;
    public static final int TextView_fontType = R.styleable.TextView_fontType;
    public static final int[] TwoPaneLayout = R.styleable.TwoPaneLayout;
    public static final int TwoPaneLayout_showMultipane = R.styleable.TwoPaneLayout_showMultipane;
    public static final int TwoPaneLayout_separatorWidth = R.styleable.TwoPaneLayout_separatorWidth;
    public static final int TwoPaneLayout_separatorColor = R.styleable.TwoPaneLayout_separatorColor;
    /**
     * This is a separate set: minWidth and maxWidth index a TypedArray obtained with this array,
     * not with TwoPaneLayout.
     */
    public static final int[] TwoPaneLayout_Layout = R.styleable.TwoPaneLayout_Layout;
    public static final int TwoPaneLayout_Layout_minWidth = R.styleable.TwoPaneLayout_Layout_minWidth;
    public static final int TwoPaneLayout_Layout_maxWidth = R.styleable.TwoPaneLayout_Layout_maxWidth;
    public static final int[] ViewPager = R.styleable.ViewPager;
    public static final int ViewPager_pageMargin = R.styleable.ViewPager_pageMargin;
    public static final int ViewPager_pageMarginColor = R.styleable.ViewPager_pageMarginColor;
}
