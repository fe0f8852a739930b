package com.lanrodex.booxylibrary.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A row dragged by its handle past the middle of the next row trades places with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DragLinearLayoutTest {

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void draggingARowPastItsNeighbourSwapsThem() {
        Context context = RuntimeEnvironment.getApplication();
        DragLinearLayout layout = new DragLinearLayout(context);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = new View(context);
            layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            rows.add(row);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 300);
        int[] swap = new int[2];
        layout.setOnViewSwapListener((first, firstPosition, second, secondPosition) -> {
            swap[0] = firstPosition;
            swap[1] = secondPosition;
        });
        View first = rows.get(0);
        layout.setViewDraggable(first, first);

        first.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
        first.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 90));
        assertSame(first, layout.getChildAt(0));
        first.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160));
        first.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 160));

        assertSame(rows.get(1), layout.getChildAt(0));
        assertSame(first, layout.getChildAt(1));
        assertSame(rows.get(2), layout.getChildAt(2));
        assertEquals(0, swap[0]);
        assertEquals(1, swap[1]);
        assertEquals(0f, first.getTranslationY(), 0f);
    }
}
