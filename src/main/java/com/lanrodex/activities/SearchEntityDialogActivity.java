/*
 * Lets the user pick a book, author or user and returns the choice to the calling activity. When
 * no entity type is known yet, it shows a chooser layout whose buttons set the type and redraw.
 * Once a type is set, it shows a search layout that hosts a SearchFragment for that type. The
 * fragment reports the picked item through onItemSelected, which sends back both the type and the
 * item and closes the dialog. The type comes from saved state or from the launching intent, and it
 * is saved again so a recreated activity skips the chooser.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import search.SearchFragment;

public class SearchEntityDialogActivity extends DialogActivity implements SearchFragment.SelectionListener {

    private BasicEntity.Type entityType;
    SearchFragment searchFragment;

    private void showSearchFragment() {
        // The tag includes the type, so a fragment the FragmentManager restored after recreation
        // is found and reused instead of a second one being added on top.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("searchEntityFragment_" + entityType.name());
        if (searchFragment == null) {
            searchFragment = SearchFragment.createFor(entityType);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.search_fragment_container, searchFragment, "searchEntityFragment_" + entityType.name());
            transaction.commit();
        }
        // This runs on both branches because a fragment found by its tag is a different instance
        // from the one this activity wired up before recreation.
        searchFragment.setSelectionListener(this);
    }

    /**
     * Saved state wins over the intent: when a bundle exists the intent extras are ignored, and a
     * bundle without "type" leaves the field null so the chooser shows again. Enum.valueOf throws
     * IllegalArgumentException for a name that is not a Type constant.
     */
    private void restoreEntityType(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("type")) {
                this.entityType = BasicEntity.Type.valueOf(savedInstanceState.getString("type"));
            }
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("type")) {
                this.entityType = BasicEntity.Type.valueOf(getIntent().getExtras().getString("type"));
            }
        }
    }

    /**
     * Each button fixes the type and calls updateContent, which swaps the chooser layout for the
     * search layout.
     */
    private void bindTypeButtons() {
        findViewById(R.id.btn_entity_type_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityType = BasicEntity.Type.book;
                updateContent();
            }
        });
        findViewById(R.id.btn_entity_type_author).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityType = BasicEntity.Type.author;
                updateContent();
            }
        });
        findViewById(R.id.btn_entity_type_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityType = BasicEntity.Type.user;
                updateContent();
            }
        });
    }

    /**
     * setContentView replaces the whole layout, so the views and listeners must be bound again
     * after every call.
     */
    private void updateContent() {
        if (entityType == null) {
            setContentView(R.layout.dialog_search_entity_type_chooser);
            bindTypeButtons();
        } else {
            setContentView(R.layout.dialog_search_entity);
            showSearchFragment();
        }
    }

    /**
     * Launched without a type, the dialog opens on the chooser. startWithType stores the enum
     * name, which restoreEntityType reads back with valueOf.
     */
    public static void start(Activity parent, int requestCode) {
        Intent intent = new Intent(parent, SearchEntityDialogActivity.class);
        parent.startActivityForResult(intent, requestCode);
    }

    public static void startWithType(Activity parent, BasicEntity.Type type, int requestCode) {
        Intent intent = new Intent(parent, SearchEntityDialogActivity.class);
        intent.putExtra("type", type.name());
        parent.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResponseDone(Response response) {

    }

    /**
     * The result carries "type" as the enum name and "entity" as the parcelable item, with
     * RESULT_OK.
     */
    @Override
    public void onItemSelected(Parcelable item) {
        Intent intent = new Intent();
        intent.putExtra("type", entityType.name());
        intent.putExtra("entity", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the superclass's
        // onCreate runs.
        compactLayout = true;
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window to fit the keyboard, and STATE_HIDDEN keeps the
        // keyboard closed when the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        restoreEntityType(savedInstanceState);
        updateContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.entityType != null) {
            outState.putString("type", this.entityType.name());
        }
    }

}
