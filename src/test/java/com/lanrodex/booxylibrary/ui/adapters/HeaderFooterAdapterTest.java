/*
 * Rows supplies three data items, with view type 7 for the first and 0 for the rest. The test
 * wraps them with a header and a footer view to check that adapter positions shift by one for the
 * header. It also checks that binding reaches the right data item and that the footer view is
 * placed in its row. Removing the footer then shortens the list by one.
 */
package com.lanrodex.booxylibrary.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Data rows sit between the header and the footer, and the subclass sees data positions only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderFooterAdapterTest {

    private static class Rows extends HeaderFooterAdapter<RecyclerView.ViewHolder> {
        final List<String> items = Arrays.asList("a", "b", "c");

        @Override
        public int getDataItemCount() {
            return items.size();
        }

        @Override
        public int getDataItemViewType(int position) {
            return position == 0 ? 7 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }
    }

    @Test
    public void headerAndFooterWrapTheDataRows() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        Rows adapter = new Rows();
        View header = new View(context);
        View footer = new View(context);
        adapter.setHeaderView(header);
        adapter.setFooterView(footer);

        // One header, three data rows and one footer give 5.
        assertEquals(5, adapter.getItemCount());
        // Position 1 is data row 0, so it gets 7; position 3 is data row 2 and gets 0.
        assertEquals(7, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(3));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        // Position 2 binds data item 1, which is b.
        adapter.onBindViewHolder(row, 2);
        assertEquals("b", ((TextView) row.itemView).getText().toString());
        RecyclerView.ViewHolder last = adapter.onCreateViewHolder(parent, adapter.getItemViewType(4));
        adapter.onBindViewHolder(last, 4);
        // The footer row's item view becomes the parent of the footer view.
        assertSame(last.itemView, footer.getParent());

        // Without the footer (the last page was loaded) the list ends with the last data row.
        adapter.removeFooterView();
        // Only the header remains, so the count is 1 + 3 = 4, and position 3 is still the last
        // data row.
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(3));
    }
}
