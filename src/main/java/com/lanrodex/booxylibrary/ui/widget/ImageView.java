/*
 * Image view that carries a bounding rule: a mode from BoundingBy plus a width and height in
 * pixels. The attribute constructors read the rule from layout attributes into a single Bounding
 * instance. The view's getters and setters read and write that same instance.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.ResStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

@SuppressWarnings("WeakerAccess")
public class ImageView extends AppCompatImageView {

    /**
     * Plain holder of the mode and the two sizes; the defaults are none, 0 and 0.
     */
    public static class Bounding {

        private BoundingBy    by = BoundingBy.none;
        private int           height;
        private int           width;

        public BoundingBy getBy() { return by;}

        public int getHeight() {return height;}

        public int getWidth() {return width;}

        public void setBy(BoundingBy by) {this.by = by;}

        public void setHeight(int height) {this.height = height;}

        public void setWidth(int width) {this.width = width;}

    }

    /**
     * Order matters: parseAttributes maps the attribute's integer to a constant by ordinal, so 0
     * is none, 1 width, 2 height, 3 fit and 4 fitShortSide.
     */
    public enum BoundingBy {none, width, height, fit, fitShortSide}

    /**
     * One instance per view. getBounding returns this instance itself, so changes made through it
     * change this view's values.
     */
    private Bounding bounding = new Bounding();

/* -=< Constructors >=--------------------------------------------------------- */

    public ImageView(Context context) {super(context);}

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        parseAttributes(context, attrs);
    }

/* -=< Private methods >=------------------------------------------------------ */

    private void parseAttributes(Context context, AttributeSet attrs) {

        TypedArray    typedArray = context.obtainStyledAttributes(attrs, ResStyleables.ImageViewBounding);
        // try/finally recycles the TypedArray even if reading throws. Missing attributes give
        // sizes of 0 and ordinal 0, which is none.
        try {
            int    width = typedArray.getDimensionPixelSize(ResStyleables.ImageViewBounding_width, 0);
            bounding.setWidth(width);
            int    height = typedArray.getDimensionPixelSize(ResStyleables.ImageViewBounding_height, 0);
            bounding.setHeight(height);
            int    enumValue = typedArray.getInt(ResStyleables.ImageViewBounding_by, 0);
            BoundingBy    by = BoundingBy.values()[enumValue];
            bounding.setBy(by);
        } finally {
            typedArray.recycle();}
    }

/* -=< Public methods >=-------------------------------------------------------- */

    public Bounding getBounding() {return bounding;}

    public BoundingBy getBoundingBy() {return bounding.getBy();}

    public int getBoundingHeight() {return bounding.getHeight();}

    public int getBoundingWidth() {return bounding.getWidth();}

    public void setBoundingBy(BoundingBy by) {bounding.setBy(by);}

    public void setBoundingHeight(int height) {bounding.setHeight(height);}

    public void setBoundingWidth(int width) {bounding.setWidth(width);}

}
