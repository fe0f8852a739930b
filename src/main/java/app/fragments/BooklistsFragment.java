/*
 * Builds its view in code: a create button above a list of booklist names. Each resume reloads all
 * booklists from the local database into booklists and puts their names into the adapter in the
 * same order. A list position therefore indexes booklists directly, and edits made in the editor
 * show on return.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.activities.EditBooklistActivity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Booklist;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The booklists tab of the booklist settings: the user's booklists from the local database; a
 * booklist opens its editor, the button creates a new one.
 */
public class BooklistsFragment extends Fragment {
    /**
     * Kept in the same order as the adapter's rows; the click handler relies on that order to map
     * a position to its booklist.
     */
    private final List<Booklist> booklists = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Button create = new Button(requireContext());
        create.setText(R.string.title_booklist_create);
        create.setOnClickListener(v -> EditBooklistActivity.startCreate(requireActivity()));
        root.addView(create);
        ListView list = new ListView(requireContext());
        // Starts empty; onResume fills it, and onResume only runs after onCreateView has set
        // adapter.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                EditBooklistActivity.startWithBooklist(requireActivity(), booklists.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        booklists.clear();
        adapter.clear();
        // On a SQLException the error is printed; both lists were cleared just before, so they
        // stay empty.
        try {
            booklists.addAll(App.getInstance().getDbManager().getDbHelper().getBooklistDao().queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for (Booklist booklist : booklists) adapter.add(booklist.getName());
    }
}
