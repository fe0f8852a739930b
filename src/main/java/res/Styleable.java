/*
 * Re-exports the generated styleables of ThreePaneSlidingLayout. The layout's own set has four
 * attribute indexes, and a second set, ThreePaneSlidingLayout_Layout, has one index for minWidth.
 */
package res;

import com.lanrodex.R;

/**
 * Styleables of the library widget ThreePaneSlidingLayout.
 */
public abstract class Styleable {
    public static final int[] ThreePaneSlidingLayout = R.styleable.ThreePaneSlidingLayout;
    public static final int ThreePaneSlidingLayout_showMultipane = R.styleable.ThreePaneSlidingLayout_showMultipane;
    public static final int ThreePaneSlidingLayout_startMultipane = R.styleable.ThreePaneSlidingLayout_startMultipane;
    public static final int ThreePaneSlidingLayout_separatorWidth = R.styleable.ThreePaneSlidingLayout_separatorWidth;
    public static final int ThreePaneSlidingLayout_separatorColor = R.styleable.ThreePaneSlidingLayout_separatorColor;
    /**
     * This set follows the Android naming pattern for child layout parameters. The index below is
     * only valid in a TypedArray read with this array.
     */
    public static final int[] ThreePaneSlidingLayout_Layout = R.styleable.ThreePaneSlidingLayout_Layout;
    public static final int ThreePaneSlidingLayout_Layout_minWidth = R.styleable.ThreePaneSlidingLayout_Layout_minWidth;
}
