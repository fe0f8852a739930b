/*
 * Arranges child views in a grid of equal-width cells, filled row by row from left to right.
 * onMeasure chooses how many children go on each row: either the fixed count in childrenAtLine, or
 * as many cells of at least childMinWidth as fit. It caps the cell width at childMaxWidth,
 * measures every child to that width with a height chosen by the childHeight mode, and sums the
 * row heights and spacing into its own height. It stores the row count in realChildrenAtLine and
 * the width in layoutAvailableWidth, and onLayout reads both to place the children, so onLayout
 * depends on a prior onMeasure. Each setter stores its value and calls requestLayout.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pexeso layout is similar to tile layout and can be used as grid.
 */
public class PexesoLayout extends ViewGroup {

    //Sets child height to the view's max height.
    public static final int CHILD_HEIGHT_AS_HIGHEST = -1;
    //Sets child height to the view's min height.
    public static final int CHILD_HEIGHT_AS_SMALLEST = -2;
    //Sets child height to the view's max height on each line.
    public static final int CHILD_HEIGHT_AS_HIGHEST_AT_LINE = -3;
    //Sets child height to the view's min height on each line.
    public static final int CHILD_HEIGHT_AS_SMALLEST_AT_LINE = -4;
    //Sets child height as width.
    public static final int CHILD_HEIGHT_AS_WIDTH = -5;
    /**
     * When true, each row starts at an offset that centers it within the measured width; when
     * false, rows start at the left padding. Defaults to true from the attributes.
     */
    private boolean centerContent;
    //Holds minimal width of child view. Should be equals or more than 1.
    private int childMinWidth;
    //Holds maximal width of child view.
    private int childMaxWidth;
    //Holds vertical space size in px.
    private int verticalSpacing;
    //Holds horizontal space size in px.
    private int horizontalSpacing;
    /**
     * Requested children per row. CHILD_HEIGHT_AS_HIGHEST (-1) is reused here to mean "fit as many
     * as childMinWidth allows"; zero from XML and any non-positive value from the setter become
     * -1.
     */
    private int childrenAtLine;
    /**
     * One of the CHILD_HEIGHT_AS_* modes; any other value is used by onMeasure as a fixed child
     * height in pixels.
     */
    private int childHeight;

    /**
     * Recomputed on each measure: horizontalSpacing normally, or, when cells are capped at
     * childMaxWidth, the leftover row width shared among the cells.
     */
    int realHorizontalSpacing = 0;
    /*Holds how many children per line */
    int realChildrenAtLine = -1;

    public PexesoLayout(Context context) {
        this(context, null);
    }

    public PexesoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PexesoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.PEXESO_LAYOUT);
        try {
            horizontalSpacing = typedArray.getDimensionPixelOffset(AttrIds.PEXESO_LAYOUT_HORIZONTAL_SPACING, 0);
            verticalSpacing = typedArray.getDimensionPixelOffset(AttrIds.PEXESO_LAYOUT_VERTICAL_SPACING, 0);
            // Defaults to 1 so the auto-fit division in onMeasure has a nonzero divisor when the
            // spacing is 0.
            childMinWidth = typedArray.getDimensionPixelOffset(AttrIds.PEXESO_LAYOUT_CHILD_MIN_WIDTH, 1);
            // Integer.MAX_VALUE means cells are never capped.
            childMaxWidth = typedArray.getDimensionPixelOffset(AttrIds.PEXESO_LAYOUT_CHILD_MAX_WIDTH, Integer.MAX_VALUE);
            childHeight = typedArray.getInt(AttrIds.PEXESO_LAYOUT_CHILD_HEIGHT, CHILD_HEIGHT_AS_HIGHEST);
            // Defaults to -1, the auto-fit marker, not a count.
            childrenAtLine = typedArray.getInt(AttrIds.PEXESO_LAYOUT_CHILDREN_AT_LINE, CHILD_HEIGHT_AS_HIGHEST);
            centerContent = typedArray.getBoolean(AttrIds.PEXESO_LAYOUT_CENTER_CONTENT, true);
            if(childrenAtLine == 0) {
                childrenAtLine = CHILD_HEIGHT_AS_HIGHEST;
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converts foreign params into this class's LayoutParams, keeping only width and height;
        // realHeight and realWidth start at 0.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, so params of any other type get replaced, and the
        // casts in onMeasure and onLayout succeed.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Builds params from XML attributes for children inflated into this layout.
        return new LayoutParams(getContext(), attrs);
    }

    public int getChildMaxWidth() {
        return childMaxWidth;
    }

    public int getChildMinWidth() {
        return childMinWidth;
    }

    public int getChildrenAtLine() {
        return childrenAtLine;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public boolean isCenterContent() {
        return centerContent;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children in rows of realChildrenAtLine. Each row moves down by the tallest height
        // reserved in the row above plus verticalSpacing. The l, t, r and b bounds are not used;
        // positions come from padding and the values stored by onMeasure.
        int childTop = getPaddingTop();
        int childCount = getChildCount();
        final int count = childCount;
        int top = getPaddingTop();
        int largestChildHeight = 0;
        int childLeft = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A remainder of 0 marks the first child of a row, where the x position resets and,
            // after the first row, y advances.
            if (i % realChildrenAtLine == 0) {
                // Example: layoutAvailableWidth 1000, first child of the row 300 wide, 3 per row,
                // spacing 20 gives (1000 - 900 - 40) / 2 = 30. The width is the full measured
                // width, padding included, and only the row's first child is used for the cell
                // width.
                if(centerContent) {
                    //compute left offset so that the constant spacing horizontally centers the content:
                    childLeft = (layoutAvailableWidth - (child.getMeasuredWidth() * realChildrenAtLine) -
                            ((realChildrenAtLine - 1)*horizontalSpacing)) / 2;
                } else {
                    childLeft = getPaddingLeft();
                }
                // Rows after the first move down by the previous row's tallest height plus
                // verticalSpacing; the maximum then restarts for the new row.
                if (i != 0) {
                    top += largestChildHeight + verticalSpacing;
                    childTop = top;
                    largestChildHeight = 0;
                }
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            // Steps right by the child's width plus horizontalSpacing to the next cell.
            childLeft += child.getMeasuredWidth() + horizontalSpacing;
            // Takes the larger of the measured height and the height onMeasure assigned, so a
            // child measured shorter under an AT_MOST spec still reserves its row height. Example:
            // measured 80 with realHeight 120 reserves 120.
            int childHeight = (child.getMeasuredHeight() > LayoutParams.getRealHeight(lp) ? child.getMeasuredHeight() : LayoutParams.getRealHeight(lp));
            if (largestChildHeight < childHeight) {
                largestChildHeight = childHeight;
            }
        }
    }

    /**
     * Width size of the last width MeasureSpec, padding included; written in onMeasure and read in
     * onLayout for centering.
     */
    private int layoutAvailableWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is used whatever its mode, and the same value becomes this view's
        // measured width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        this.layoutAvailableWidth = widthSize;
        int workChildrenAtLine = -1;
        // Fixed count path: cell width = (fill - (n - 1) * spacing) / n. Example: fill 1000, n 4,
        // spacing 20 gives 235; if childMinWidth is 250, the code falls back to auto-fit.
        if(childrenAtLine != CHILD_HEIGHT_AS_HIGHEST) {
            int fillWidth = widthSize - getPaddingLeft() - getPaddingRight();
            workChildrenAtLine = childrenAtLine;
            int workChildMinWidth = (fillWidth - ((workChildrenAtLine - 1)*horizontalSpacing)) / workChildrenAtLine;
            if (workChildMinWidth < childMinWidth) {
                //can not fill, so use auto fill
                workChildrenAtLine = CHILD_HEIGHT_AS_HIGHEST;
            }
        }
        if(workChildrenAtLine == CHILD_HEIGHT_AS_HIGHEST) {
            int fillWidth = widthSize - getPaddingLeft() - getPaddingRight();
            // n cells need n * min + (n - 1) * spacing <= fill, which gives n <= (fill + spacing)
            // / (min + spacing). Example: fill 1000, min 300, spacing 20 gives 1020 / 320 = 3.
            workChildrenAtLine = (fillWidth + horizontalSpacing) / (childMinWidth + horizontalSpacing);
            // The count is clamped to the number of children and kept at least 1, because the
            // cell-width and row-count divisions below divide by it.
            if(getChildCount() == 0){
                workChildrenAtLine = 1;
            } else {
                if(workChildrenAtLine > getChildCount()) {
                    workChildrenAtLine = getChildCount();
                }
                if(workChildrenAtLine == 0) {
                    workChildrenAtLine = 1;
                }
            }
        }
        int fillWidth = widthSize - getPaddingLeft() - getPaddingRight();
        // Example: fill 1000, 3 per row, spacing 20 gives (1000 - 40) / 3 = 320 px per cell, with
        // integer division dropping any remainder.
        int childWidth = (fillWidth - ((workChildrenAtLine - 1)*horizontalSpacing)) / workChildrenAtLine;
        // Example: width 1000 with no padding, childMaxWidth 200, 3 per row, spacing 20 gives
        // realHorizontalSpacing (1000 - 600 + 20) / 3 = 140, and each cell becomes 200 wide.
        if(childWidth > childMaxWidth) {
            //if there is constant max width:
            realHorizontalSpacing = ((widthSize - (childMaxWidth * workChildrenAtLine)) - getPaddingLeft() - getPaddingRight() + horizontalSpacing) / workChildrenAtLine;
            childWidth = childMaxWidth;
        } else {
            realHorizontalSpacing = horizontalSpacing;
        }

        int heightSize = 0;
        int childCount = getChildCount();

        // Each branch measures every child at exactly childWidth and stores the sum of its row
        // heights in heightSize. The branches differ in how they pick the height.
        if (childHeight == CHILD_HEIGHT_AS_WIDTH) {
            //The height is determined by the width:
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                LayoutParams.setRealHeight(layoutParams, childWidth);
                LayoutParams.setRealWidth(layoutParams, childWidth);
                // Square cells: realHeight is set to the width so onLayout reserves a full square
                // row, while the child itself may measure shorter under AT_MOST.
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST));
            }
            //heightSize is calculated fom the sum of all children's heights
            int rowCount = (int) Math.ceil((double) getChildCount() / workChildrenAtLine);
            //in this sizing mode the child height is always equal to the child width
            heightSize = (rowCount * childWidth) + (Math.max(rowCount - 1, 0) * verticalSpacing) + getPaddingTop() + getPaddingBottom();
        } else if (childHeight == CHILD_HEIGHT_AS_HIGHEST) {
            int measureWidthSize = MeasureSpec.EXACTLY;
            int highest = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // The first pass measures each child against this view's own specs only to find
                // the tallest. The second pass then forces every child to exactly that height.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (child.getMeasuredHeight() > highest) {
                    highest = child.getMeasuredHeight();
                }
            }
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                LayoutParams.setRealHeight(layoutParams, highest);
                LayoutParams.setRealWidth(layoutParams, childWidth);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(highest, measureWidthSize));
            }
            //heightSize is calculated fom the sum of all children's heights
            int rowCount = (int) Math.ceil((double) getChildCount() / workChildrenAtLine);
            // Example: 7 children at 3 per row give ceil(7 / 3) = 3 rows; with highest 100,
            // spacing 10 and no padding that is 300 + 20 = 320. With no children, rowCount is 0
            // and only the padding remains.
            heightSize = (rowCount * highest) + (Math.max(rowCount - 1, 0) * verticalSpacing) + getPaddingTop() + getPaddingBottom();
        } else if (childHeight == CHILD_HEIGHT_AS_SMALLEST) {
            // Children are capped at the smallest measured height. This mode leaves realHeight as
            // it was, so onLayout mostly steps rows by measured heights.
            int measureWidthSize = MeasureSpec.AT_MOST;
            int smallest = Integer.MAX_VALUE;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (child.getMeasuredHeight() < smallest) {
                    smallest = child.getMeasuredHeight();
                }
            }
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(smallest, measureWidthSize));
            }
            //heightSize is calculated fom the sum of all children's heights
            int rowCount = (int) Math.ceil((double) getChildCount() / workChildrenAtLine);
            // With no children, smallest stays Integer.MAX_VALUE, but rowCount is 0, so the
            // product is 0 and heightSize is just the padding.
            heightSize = (rowCount * smallest) + (Math.max(rowCount - 1, 0) * verticalSpacing) + getPaddingTop() + getPaddingBottom();
        } else if (childHeight == CHILD_HEIGHT_AS_HIGHEST_AT_LINE) {
            int measureWidthSize = MeasureSpec.AT_MOST;
            // Rows are processed one at a time, with children at indices row * n through row * n +
            // n - 1. The last row may be partial, so both inner loops break at the first index
            // past the child count.
            int rowCount = (int) Math.ceil((double) childCount / workChildrenAtLine);
            int highRowHeightSum = 0;
            //measure all rows heights one by one with respect to highest children on each row
            for (int rowNumber = 0; rowNumber < rowCount; rowNumber++) {
                int highest = 0;
                for (int i = 0; i < workChildrenAtLine; i++) {
                    int currentChildIndex = (rowNumber * workChildrenAtLine) + i;
                    if (currentChildIndex < getChildCount()) {
                        View child = getChildAt(currentChildIndex);
                        measureChild(child, widthMeasureSpec, heightMeasureSpec);
                        if (child.getMeasuredHeight() > highest) {
                            highest = child.getMeasuredHeight();
                        }
                    } else {
                        break;
                    }
                }
                for (int i = 0; i < workChildrenAtLine; i++) {
                    int currentChildIndex = (rowNumber * workChildrenAtLine) + i;
                    if (currentChildIndex < getChildCount()) {
                        View child = getChildAt(currentChildIndex);
                        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                        LayoutParams.setRealHeight(layoutParams, highest);
                        LayoutParams.setRealWidth(layoutParams, childWidth);
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(highest, measureWidthSize));
                    } else {
                        break;
                    }
                }
                // Each row adds its own tallest height, so rows can differ in height.
                highRowHeightSum += highest;
            }
            //rowHeightSum is calculated fom the sum of all children's heights highest on each line
            heightSize = (highRowHeightSum) + (Math.max(rowCount - 1, 0) * verticalSpacing) + getPaddingTop() + getPaddingBottom();
        } else if (childHeight == CHILD_HEIGHT_AS_SMALLEST_AT_LINE) {
            int measureWidthSize = MeasureSpec.AT_MOST;
            int rowCount = (int) Math.ceil((double) childCount / workChildrenAtLine);
            int lowRowHeightSum = 0;
            //measure all rows heights one by one with respect to smallest children on each row
            for (int rowNumber = 0; rowNumber < rowCount; rowNumber++) {
                // Each row has at least one child because rowCount is a ceiling, so MAX_VALUE is
                // always replaced before it is summed.
                int smallest = Integer.MAX_VALUE;
                for (int i = 0; i < workChildrenAtLine; i++) {
                    int currentChildIndex = (rowNumber * workChildrenAtLine) + i;
                    if (currentChildIndex < getChildCount()) {
                        View child = getChildAt(currentChildIndex);
                        measureChild(child, widthMeasureSpec, heightMeasureSpec);
                        if (child.getMeasuredHeight() < smallest) {
                            smallest = child.getMeasuredHeight();
                        }
                    } else {
                        break;
                    }
                }
                for (int i = 0; i < workChildrenAtLine; i++) {
                    int currentChildIndex = (rowNumber * workChildrenAtLine) + i;
                    if (currentChildIndex < getChildCount()) {
                        View child = getChildAt(currentChildIndex);
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(smallest, measureWidthSize));
                    } else {
                        break;
                    }
                }
                // Each row adds its own smallest height; children in that row are capped at it
                // with AT_MOST.
                lowRowHeightSum += smallest;
            }
            //rowHeightSum is calculated fom the sum of all children's heights smallest on each line
            heightSize = (lowRowHeightSum) + (Math.max(rowCount - 1, 0) * verticalSpacing) + getPaddingTop() + getPaddingBottom();
        } else {
            //constant child height
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                // A fixed height: realHeight makes onLayout reserve childHeight per row even when
                // a child measures shorter.
                LayoutParams.setRealHeight(layoutParams, childHeight);
                LayoutParams.setRealWidth(layoutParams, childWidth);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
            }
            //heightSize is calculated fom the sum of all children's heights
            int rowCount = (int) Math.ceil((double) getChildCount() / workChildrenAtLine);
            heightSize = (rowCount * childHeight) + (Math.max(rowCount - 1, 0) * verticalSpacing) + getPaddingTop() + getPaddingBottom();
        }
        // Width is always the spec size; height is the computed sum, and the height spec is not
        // applied to it.
        setMeasuredDimension(layoutAvailableWidth, heightSize);
        // Stored last so onLayout uses the count this measure actually used for the heights.
        realChildrenAtLine = workChildrenAtLine;
    }

    /**
     * Set if the layout should be centered when we have fixed width of children
     */
    public void setCenterContent(boolean centerContent) {
        this.centerContent = centerContent;
        // requestLayout triggers a new measure, where the row offset is recomputed.
        requestLayout();
    }

    /**
     * Set child maximal width.
     */
    public void setChildMaxWidth(int childMaxWidth) {
        this.childMaxWidth = childMaxWidth;
        requestLayout();
    }

    /**
     * Set child minimal width
     */
    public void setChildMinWidth(int childMinWidth) {
        this.childMinWidth = childMinWidth;
        requestLayout();
    }

    /**
     * Set number of children at line.
     */
    public void setChildrenAtLine(int childrenAtLine) {
        // Zero or negative counts switch to auto-fit through the -1 marker.
        if (childrenAtLine <= 0) {
            childrenAtLine = CHILD_HEIGHT_AS_HIGHEST;
        }
        this.childrenAtLine = childrenAtLine;
        requestLayout();
    }

    /**
     * Set horizontal spacing in pixels.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    /**
     * Set vertical spacing in pixels.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    /**
     * Per-child storage for the cell size onMeasure assigned. onLayout reads realHeight to reserve
     * row height.
     */
    public class LayoutParams extends ViewGroup.LayoutParams {
        private int realHeight;
        private int realWidth;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * Static accessors used by the enclosing layout to read and write the assigned sizes.
         */
        static int getRealHeight(final LayoutParams p) {
            return p.realHeight;
        }

        static void setRealHeight(final LayoutParams p, final int realHeight) {
            p.realHeight = realHeight;
        }

        static void setRealWidth(final LayoutParams p, final int width) {
            p.realWidth = width;
        }
    }
}
