// Small replacement of the myinnos AlphabetIndex-Fast-Scroll-RecyclerView library (not served here): only the members the app calls.
package com.lanrodex.ui.widget.AlphabetIndexFastScroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with an index bar down its right edge that lists the sections of its adapter (a
 * SectionIndexer); touching a section scrolls to the section's first row. The section of the first
 * visible row can be drawn in a highlight colour.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    /**
     * Anti-aliased and centred on its x, so each label is drawn around the middle of the bar.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24 dp converted to pixels once in the constructor; touches at x ≥ width − barWidth belong to
     * the bar.
     */
    private final float barWidth;
    /**
     * getSections checks this flag, so hiding the bar also stops it taking touches.
     */
    private boolean indexBarVisible = true;
    private boolean highlightVisible;
    private int textColor = Color.GRAY;
    private int highlightColor = Color.BLACK;

    public IndexFastScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
        // Each setter invalidates so the bar is redrawn with the new value.
        invalidate();
    }

    /** The colour resource of the current section's letter. */
    public void setIndexbarHighLateTextColor(int colorResId) {
        // Resolved once through the view's context, so the colour stays fixed after this call.
        highlightColor = ContextCompat.getColor(getContext(), colorResId);
        invalidate();
    }

    /** Whether the current section's letter is drawn in the highlight colour. */
    public void setIndexBarHighLateTextVisibility(boolean visible) {
        // Off by default, so until this is called every label uses textColor.
        highlightVisible = visible;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    private Object[] getSections() {
        Adapter<?> adapter = getAdapter();
        // An empty array means no bar: a hidden bar, an adapter that is not a SectionIndexer, or
        // null sections. Drawing and touch handling both stop on it, which is why their later
        // casts to SectionIndexer cannot fail.
        if (indexBarVisible && adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            if (sections != null) {
                return sections;
            }
        }
        return new Object[0];
    }

    private float getCellHeight(int sectionCount) {
        // Splits the content height evenly; for example, 624 px with 12 px padding top and bottom
        // and 25 sections gives 24 px cells.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sectionCount;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Overriding draw rather than onDraw paints the bar after the children, on top of the
        // rows.
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections.length == 0) {
            return;
        }
        int current = -1;
        if (highlightVisible && getChildCount() > 0) {
            // The first attached child, which may be partly scrolled off; a child with NO_POSITION
            // leaves nothing highlighted.
            int firstPosition = getChildAdapterPosition(getChildAt(0));
            if (firstPosition != NO_POSITION) {
                current = ((SectionIndexer) getAdapter()).getSectionForPosition(firstPosition);
            }
        }
        float cellHeight = getCellHeight(sections.length);
        float x = getWidth() - barWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            textPaint.setColor(i == current ? highlightColor : textColor);
            // Puts the text's ascent-to-descent box in the middle of the cell, with ascent
            // negative; for example, cell 24, ascent −11 and descent 3 give a baseline 16 px below
            // the cell's top.
            float y = getPaddingTop() + cellHeight * i + (cellHeight - textPaint.ascent() - textPaint.descent()) / 2;
            // Labels come from each section object's string form.
            canvas.drawText(String.valueOf(sections[i]), x, y, textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking the down event that lands on the bar keeps the rows from getting it and sends the
        // rest of the gesture to onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnIndexBar(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Down and move events over the bar jump to sections; a move that drifts left of the bar,
        // and the up event, go to RecyclerView's own handling.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                && isOnIndexBar(event)) {
            scrollToSectionAt(event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnIndexBar(MotionEvent event) {
        return getSections().length > 0 && event.getX() >= getWidth() - barWidth;
    }

    private void scrollToSectionAt(float y) {
        Object[] sections = getSections();
        // Truncation picks the cell under y; for example, y 100 with 12 px top padding and 24 px
        // cells gives 88 / 24, which is section 3.
        int section = (int) ((y - getPaddingTop()) / getCellHeight(sections.length));
        // Clamping makes touches above the first cell or below the last one pick the first or last
        // section.
        section = Math.max(0, Math.min(sections.length - 1, section));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        // An offset of 0 puts the section's first row at the top; other layout managers only bring
        // it into view.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        // Redraws so the highlight follows the new first row.
        invalidate();
    }
}
