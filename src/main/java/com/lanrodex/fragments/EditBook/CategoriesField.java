/*
 * Lets the user attach up to three categories to a book through CategoryPickerDialog, showing one
 * removable row per category. In edit mode the book's own categories are shown first with their
 * delete buttons hidden. Only the categories picked in this form are kept in the categories list,
 * and only those are validated, saved to state and sent. getView must run before the other
 * methods, since it sets up the dialog, finds the holder and button, and makes sure the list is
 * not null. Each change to the list ends in invalidateCategories or invalidateAddCategoryButton,
 * which keep the rows and the add button in step.
 */
package com.lanrodex.fragments.EditBook;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Category;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.ui.dialog.CategoryPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoriesField extends FormPart {

    /**
     * Cap on the categories shown at once; in edit mode it counts the book's existing ones too.
     */
    private static final int MAX_CATEGORIES = 3;

    /**
     * Rows currently placed in categoriesHolder, so that invalidateCategories can remove exactly
     * these before rebuilding.
     */
    private HashMap<Category, View> viewsByCategory = new HashMap<>();
    /**
     * Holds only the categories picked in this form; it stays null until getView, onRestoreState
     * or notifyLangChanged sets it.
     */
    private ArrayList<Category> categories;

    ViewGroup categoriesHolder;

    View buttonAddCategory;
	private CategoryPickerDialog categoryPickerDialog;

	public CategoriesField(FormPartCallback callback) {
        super(callback);
    }

    private void addCategory() {
        // Hands the dialog the picked list and, through allCategoties, the book's categories plus
        // the picked ones.
        categoryPickerDialog.setCategories(getCategories(), allCategoties(), true);
        categoryPickerDialog.show(getActivity().getSupportFragmentManager());
    }

	/**
	 * In edit mode returns the book's categories followed by the picked ones, so 2 existing plus 1
	 * picked gives 3; otherwise it returns a fresh copy of the picked list.
	 */
	private ArrayList<Category> allCategoties() {
		ArrayList<Category> categories = new ArrayList<Category>();
		if(isEdit()) {
            categories.addAll(getBook().getCategories());
        }
		categories.addAll(this.categories);
		return categories;
	}

    private void initCategoryPickerDialog() {
        // Reuses a dialog already registered under this tag, such as one the fragment manager
        // restored, so the listener below is attached to the instance that will report picks.
        categoryPickerDialog = (CategoryPickerDialog) getActivity().getSupportFragmentManager().findFragmentByTag("CategoryPickerDialog");
        if (categoryPickerDialog ==  null) {
            categoryPickerDialog = new CategoryPickerDialog();
        }
        categoryPickerDialog.setCategoryPickerDialogListener(new CategoryPickerDialog.CategoryPickerDialogListener() {
            @Override
            public void onCategoryPick(Category category) {
                // A null pick is ignored; otherwise the category is appended and every row is
                // rebuilt.
                if (category == null) {
                    return;
                }
                categories.add(category);
                invalidateCategories();
            }
        });
    }

    protected View createCategoryView(final Category category) {
		View view = getLayoutInflater().inflate(R.layout.add_book_remove_button, categoriesHolder, false);
		((TextView) view.findViewById(R.id.txt_info)).setText(category.getName());
		View deleteView = view.findViewById(R.id.btn_delete);
		deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deleting removes the row and the category directly, then refreshes only the add
				// button instead of rebuilding all rows.
				categoriesHolder.removeView(view);
				categories.remove(category);
				invalidateAddCategoryButton();
			}
		});
		// In edit mode the book's existing categories can't be removed here; INVISIBLE keeps the
		// button's space in the row.
		if(isEdit() && getBook().getCategories().contains(category)) {
            deleteView.setVisibility(View.INVISIBLE);
        }
		return view;
	}

	@Override
    public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.add_book_categories_part, parent, false);
		// The dialog is prepared before the add button can call addCategory.
		initCategoryPickerDialog();
		categoriesHolder = (ViewGroup) view.findViewById(R.id.ll_categories);
		buttonAddCategory = view.findViewById(R.id.btn_add_category);
        buttonAddCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addCategory();
            }
        });
        // A list restored by onRestoreState is kept; only a missing one is replaced by an empty
        // list.
        if(categories == null) {
            this.categories = new ArrayList<Category>();
        }
        invalidateCategories();
        return view;
    }

	protected void invalidateAddCategoryButton() {
		if(isEdit()) {
			ArrayList<Category> allCategories = allCategoties();
			// allCategories only exceeds the book's count once something is picked, so canAdd
			// means not locked and nothing picked yet. With 2 existing and none picked the button
			// shows; after one pick (3 > 2) it hides; a book that already has 3 fails the
			// MAX_CATEGORIES test.
			boolean canAdd = !getBook().isLockedCategories() && allCategories.size() <= getBook().getCategories().size();
			if(canAdd && allCategories.size() < MAX_CATEGORIES) {
                buttonAddCategory.setVisibility(View.VISIBLE);
            } else {
                buttonAddCategory.setVisibility(View.GONE);
            }
			return;
		}
		// For a new book only the picked count matters: 0 to 2 shows the button and 3 hides it.
		if(categories.size() < MAX_CATEGORIES) {
            buttonAddCategory.setVisibility(View.VISIBLE);
        } else {
            buttonAddCategory.setVisibility(View.GONE);
        }
	}

	protected void invalidateCategories() {
		// Removes only the tracked rows and leaves the holder's other children in place.
		for(View view: viewsByCategory.values()) {
            categoriesHolder.removeView(view);
        }
		viewsByCategory.clear();
		
		if(isEdit()) {
			for(Category category: getBook().getCategories()) {
				View view = createCategoryView(category);
	            viewsByCategory.put(category, view);
	            // Inserting at getChildCount() - 1 places each row just before the holder's last
	            // child, keeping the rows in list order above it.
	            categoriesHolder.addView(view, categoriesHolder.getChildCount() - 1);
			}
		}
        for(Category category: categories) {
            // Null entries are skipped and get no row.
            if(category == null) continue;
            View view = createCategoryView(category);
            viewsByCategory.put(category, view);
            categoriesHolder.addView(view, categoriesHolder.getChildCount() - 1);
        }
		invalidateAddCategoryButton();
	}
	
	@Override
	public boolean isFilled(Book book) {
		// Judged on the given book's categories, not on this form's picked list.
		return book.getCategories().size() > 0;
	}

    @Override
    public boolean isValid() {
        // A new book needs at least one picked category; in edit mode the form is valid even with
        // none picked.
        if (!isEdit() && categories.isEmpty()) {
            showError(R.string.add_book_error_no_categories);
            return false;
        }
        return true;
    }

    @Override
    public void notifyLangChanged(Language newLang) {
        // This can run before getView, so the list is created here if needed; then every picked
        // category is dropped and the rows rebuilt.
        if(categories == null) {
            this.categories = new ArrayList<Category>();
        }
        categories.clear();
        invalidateCategories();
    }

	@Override
	public void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		
		// Replaces the list outright, and getView then keeps it instead of creating an empty one.
		categories = state.getParcelableArrayList("categories");
	}
	
	@Override
	public void onSaveState(Bundle state) {
		super.onSaveState(state);
		
		state.putParcelableArrayList("categories", categories);
	}

	@Override
    public void prepareRequest(Request request) {
        // Sends nothing when nothing was picked; otherwise the ids are joined with semicolons, so
        // ids 4 and 17 give "4;17".
        if(categories.isEmpty()) return;
        StringBuilder categoryIds = new StringBuilder();
        for(Category category: categories) {
            if(categoryIds.length() > 0) categoryIds.append(";");
            categoryIds.append(category.getId());
        }
        request.putParam("category", categoryIds.toString());
	}

}
