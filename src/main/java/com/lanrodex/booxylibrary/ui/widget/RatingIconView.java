/*
 * Draws a single star filled from the bottom according to value. The empty-star drawable is drawn
 * at its intrinsic size, then a bottom slice of the full-star bitmap is drawn over it. The view
 * always measures to the empty star's intrinsic size.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.Drawables;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class RatingIconView extends View {

    Drawable emptyStar;
    Bitmap fullStar;

    Rect fullStarRect;

    float value;

    public RatingIconView(Context context) {
        this(context, null);
    }

    public RatingIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        emptyStar = getResources().getDrawable(Drawables.EMPTY_STAR);
        fullStar = BitmapFactory.decodeResource(getResources(), Drawables.FULL_STAR);

        fullStarRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        emptyStar.setBounds(0, 0, emptyStar.getIntrinsicWidth(), emptyStar.getIntrinsicHeight());
        emptyStar.draw(canvas);

        // Maps value to an unfilled fraction. For example, 0.75 maps to 0.4, giving 0.6 unfilled;
        // 0.97 maps to 0.92, giving 0.08; anything below 0.2 gives 1, so no full star is drawn.
        float percentage = 1 - (value < 0.2 ? 0 : (value < 0.4 ? 0.2f : (value < 0.5 ? 0.25f :
                (value < 0.6 ? 0.3f : (value < 0.7 ? 0.35f : (value < 0.8 ? 0.4f : (value < 0.85 ? 0.5f : (value < 0.9 ? 0.6f :
                        (value < 0.95 ? 0.7f : (float) (value - 0.05))))))))));

        int top = (int) (percentage * (float) emptyStar.getIntrinsicHeight());

        // The source and destination rectangles are the same, so the bitmap's bottom slice is
        // copied 1:1 to the same place.
        fullStarRect.set(0, top, emptyStar.getIntrinsicWidth(), emptyStar.getIntrinsicHeight());
        canvas.drawBitmap(fullStar, fullStarRect, fullStarRect, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always takes the empty star's intrinsic size.
        setMeasuredDimension(emptyStar.getIntrinsicWidth(), emptyStar.getIntrinsicHeight());
    }

    /**
     * The stored value is used at the next onDraw.
     */
    public void setValue(float value) {
        this.value = value;
    }
}
