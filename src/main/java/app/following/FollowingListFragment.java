/*
 * Base for the followed-item lists. It builds a ListView with an empty-list message and leaves the
 * item list, the adapter and row clicks to its subclasses. markViewCreated restores saved items
 * first, then sets the layout and wires the list, the empty view, the click listener and the
 * adapter.
 */
package app.following;

import app.api.ScaffoldFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public abstract class FollowingListFragment extends ScaffoldFragment
        implements AdapterView.OnItemClickListener {

    protected ListView listView;
    protected BaseImageAdapter adapter;

    @Override
    public void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // Items are restored before setupList, so the adapter created there already sees the
        // restored list.
        if (savedInstanceState != null) {
            restoreItems(savedInstanceState);
        }

        setContentLayout(R.layout.list);
        setupList();
    }

    protected void restoreItems(Bundle savedInstanceState) {}

    private void setupList() {
        listView = (ListView) findViewInContent(R.id.list);

        View emptyView = findViewInContent(R.id.empty_view);
        TextView textView = (TextView) emptyView.findViewById(R.id.list_item_title);
        // getEmptyMessageRes supplies a string resource id, which sets the empty view's text for
        // each kind of list.
        textView.setText(getEmptyMessageRes());

        // ListView shows emptyView whenever the adapter's count is 0, and that includes the case
        // where a subclass's list is null.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onResponse(Response response) {

    }

    protected abstract BaseImageAdapter createAdapter();

    protected abstract int getEmptyMessageRes();
}
