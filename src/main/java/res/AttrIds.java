/*
 * Re-exports generated R.styleable values. Each int[] is the attribute set to pass to
 * obtainStyledAttributes, and each int beside it is the index of one attribute in the TypedArray
 * returned for that set.
 */
package res;

import com.lanrodex.R;

/**
 * Styleables of the library widgets PexesoLayout, RadioButton and SimpleLayout.
 */
public abstract class AttrIds {
    /**
     * The seven indexes below belong to this set, so they are only valid in a TypedArray obtained
     * with this array.
     */
    public static final int[] PEXESO_LAYOUT = R.styleable.PexesoLayout;
    public static final int PEXESO_LAYOUT_HORIZONTAL_SPACING = R.styleable.PexesoLayout_horizontalSpacing;
    public static final int PEXESO_LAYOUT_VERTICAL_SPACING = R.styleable.PexesoLayout_verticalSpacing;
    public static final int PEXESO_LAYOUT_CHILD_MIN_WIDTH = R.styleable.PexesoLayout_childMinWidth;
    public static final int PEXESO_LAYOUT_CHILD_MAX_WIDTH = R.styleable.PexesoLayout_childMaxWidth;
    public static final int PEXESO_LAYOUT_CHILD_HEIGHT = R.styleable.PexesoLayout_childHeight;
    public static final int PEXESO_LAYOUT_CHILDREN_AT_LINE = R.styleable.PexesoLayout_childrenAtLine;
    public static final int PEXESO_LAYOUT_CENTER_CONTENT = R.styleable.PexesoLayout_centerContent;
    public static final int[] RADIO_BUTTON = R.styleable.RadioButton;
    /**
     * This is the index of the fontType attribute of the RadioButton set, kept under the name
     * FONT_STYLE.
     */
    public static final int RADIO_BUTTON_FONT_STYLE = R.styleable.RadioButton_fontType;
    public static final int[] SIMPLE_LAYOUT = R.styleable.SimpleLayout;
    public static final int SIMPLE_LAYOUT_MAX_WIDTH = R.styleable.SimpleLayout_maxWidth;
}
