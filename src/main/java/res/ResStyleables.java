/*
 * Styleable sets and attribute indexes from R for the font, error-state and bounded-image
 * attributes. Each int indexes the TypedArray read with the int[] set above it.
 */
package res;

import com.lanrodex.R;

/**
 * Styleables of the library widgets EditText and ImageView.
 */
public abstract class ResStyleables {
    public static final int[] FontView = R.styleable.FontView;
    /**
     * This is the index of the fontType attribute, kept here under the name FontView_font.
     */
    public static final int FontView_font = R.styleable.FontView_fontType;
    public static final int[] ErrorState = R.styleable.ErrorState;
    public static final int ErrorState_stateError = R.styleable.ErrorState_stateError;
    public static final int[] ImageViewBounding = R.styleable.ImageViewBounding;
    public static final int ImageViewBounding_width = R.styleable.ImageViewBounding_width;
    public static final int ImageViewBounding_height = R.styleable.ImageViewBounding_height;
    public static final int ImageViewBounding_by = R.styleable.ImageViewBounding_by;
}
