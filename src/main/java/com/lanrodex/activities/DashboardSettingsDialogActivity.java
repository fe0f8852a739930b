/*
 * Shows a dialog where the user picks which visible dashboard types are shown and drags them into
 * a new order. onCreate pins the orientation on older Android versions, restores the filter from
 * saved state or the launching intent, and builds one checkbox row per visible type. Apply sends
 * one parameter per type to the update-filter URL; when the response is handled, the current row
 * order is saved locally and the dialog finishes with RESULT_OK. The two maps link each type to
 * its checkbox and back, so the request and the saved order both read the rows built here.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.DashboardFilter;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.DragLinearLayout;
import com.lanrodex.entities.ResponseObject;

import dashboard.DashboardType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents the Dashboard filter/sort options dialog.
 */
public class DashboardSettingsDialogActivity extends DialogActivity implements DragLinearLayout.OnViewSwapListener {


	private static final String UPDATE_FILTER_URL = AppUrls.apiBaseUrl + "/Dashboard/UpdateFilter";

	/**
	 * Maps each DashboardType to the checkbox of its row, so addFilterValues can read its checked
	 * state.
	 */
	private HashMap checkBoxes = new HashMap();
	/**
	 * Maps each checkbox back to its DashboardType, so saveOrder can turn the rows' view order
	 * into a list of types.
	 */
	private HashMap checkBoxItems = new HashMap();
    /**
     * Filter the dialog was opened with; it sets each checkbox's initial state and supplies the
     * showing type sent for types that stay checked.
     */
    DashboardFilter filter;

    private ViewGroup listContainer;

	/**
	 * Handles response for update filter server request
	 */
	private class UpdateResponseHandler extends SimpleActivity.ResponseHandler {
		public UpdateResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void onResponse(ResponseObject result) {
			// The order is saved only after the server responds, so a cancelled dialog leaves the
			// saved order unchanged.
			applyOrderAndFinish(DashboardSettingsDialogActivity.this);
			DashboardSettingsDialogActivity.this.setResult(RESULT_OK);
			DashboardSettingsDialogActivity.this.finish();
		}
	}

	private void addDivider(ViewGroup listContainer) {
		getLayoutInflater().inflate(R.layout.simple_divider, listContainer, true);
	}

    private void populateFilters(ViewGroup listContainer) {
        ArrayList<DashboardType> types = DashboardType.getVisibleTypes(getApplicationContext());
        for (DashboardType type : types) {
	        // A divider goes only between rows: with three types the container gets row, divider,
	        // row, divider, row.
	        if (listContainer.getChildCount() != 0) {
		        addDivider(listContainer);
	        }
            addFilterRow(type, listContainer);
        }
    }

    /**
     * Each visible type that has a row adds one parameter under its key, so a type without a
     * checkbox is left out of the request.
     */
    private void addFilterValues(Request request) {
        ArrayList<DashboardType> types = DashboardType.getVisibleTypes(getContext());
        for (DashboardType type : types) {
            CheckBox checkBox = (CheckBox) checkBoxes.get(type);
            if (checkBox != null) {
                // A type that was already shown keeps its current showing type's ordinal; a newly
                // checked type sends "1", and an unchecked one sends "0".
                if (checkBox.isChecked()) {
                    if (DashboardType.isShown(type, filter)){
                        DashboardFilter.DashboardShowingType currentShownType = DashboardType.getShowingType(type, filter);
                        request.putParam(type.getKey(), String.valueOf(currentShownType.ordinal()));
                    } else {
                        request.putParam(type.getKey(), "1");
                    }
                } else {
                    request.putParam(type.getKey(), "0");
                }
            }
        }
    }

    private void addFilterRow(DashboardType type, ViewGroup listContainer) {
        // The row is inflated without attaching it, so it can be added only after its checkbox is
        // set up and registered in both maps.
        ViewGroup rowContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.dashboard_settings_row, listContainer, false);
        CheckBox checkBox = (CheckBox) rowContainer.findViewById(R.id.checkbox);
        checkBox.setText(type.getTitleResId());
        DashboardFilter filter = this.filter;
        checkBox.setChecked(DashboardType.isShown(type, filter));
        this.checkBoxes.put(type, checkBox);
        this.checkBoxItems.put(checkBox, type);
        listContainer.addView(rowContainer);
	    // Every row gets a visible drag handle, and only dragging by that handle moves the row.
	    if (isReorderEnabled()) {
		    View dragHandle = rowContainer.findViewById(R.id.drag_handle);
		    dragHandle.setVisibility(View.VISIBLE);
		    ((DragLinearLayout) listContainer).setViewDraggable(rowContainer, dragHandle);
	    }
    }

    private void dismissDialog(){
        finish();
    }

	private void setupViews() {
		setTitle(R.string.dashboard_settings);
		setContentView(R.layout.dashboard_settings_dialog);

		findViewById(R.id.followsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFollowsActivity.launch(DashboardSettingsDialogActivity.this);
			}
		});

		listContainer = (ViewGroup) findViewById(R.id.list_container);
		if (isReorderEnabled()) {
			DragLinearLayout dragLinearLayout = (DragLinearLayout) listContainer;
			// The scroll view is passed to the drag layout along with the swap listener.
			dragLinearLayout.setContainerScrollView((ScrollView) findViewById(R.id.vertical_scroll_view));
			dragLinearLayout.setOnViewSwapListener(this);
		}
		populateFilters(listContainer);
		setupButtons();
	}

	@Override
	public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {

	}

	private void setupButtons() {
		// Set up the positive button for the dialog
		getPositiveButton().setVisibility(View.VISIBLE);
		getPositiveButton().setText(R.string.apply);
		getPositiveButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFilters();
			}
		});

		// Set up the negative button for the dialog
		getNegativeButton().setVisibility(View.VISIBLE);
		getNegativeButton().setText(R.string.cancel);
		getNegativeButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog(DashboardSettingsDialogActivity.this);
			}
		});
	}

	/**
	 * Reordering is always on, so the list container must be a DragLinearLayout or the casts in
	 * setupViews and addFilterRow fail.
	 */
	private boolean isReorderEnabled() {
		return true;
	}

	@SuppressLint("SourceLockedOrientationActivity")
	private void lockOrientation() {
		// From API level 26 the orientation is left free; below it, the dialog is pinned to
		// whichever orientation it opened in.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return;
		}
		// Keep the current orientation on older versions
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		}
	}

	private void restoreFilter(Bundle savedInstanceState) {
		// Saved state wins over the intent, so a recreated dialog keeps its own filter; if neither
		// holds one, filter stays null.
		if (savedInstanceState != null) {
			// Load from the instance state
			filter = savedInstanceState.getParcelable("dashboardFilter");
		} else if (getIntent() != null && getIntent().getExtras().containsKey("dashboardFilter")) {
			// Read it from the launching intent's extras
			filter = getIntent().getExtras().getParcelable("dashboardFilter");
		}
	}

    /**
     * Launches the dashboard settings dialog
     * @param activity The activity.
     * @param dashboardFilter The filter
     * @param requestCode The request code
     */
    public static void launch(Activity activity, DashboardFilter dashboardFilter, int requestCode) {
        // Launch the dialog
	    Intent intent = new Intent(activity, DashboardSettingsDialogActivity.class);
		// launch, restoreFilter and onSaveInstanceState must all use the "dashboardFilter" key.
		intent.putExtra("dashboardFilter", dashboardFilter);
		activity.startActivityForResult(intent, requestCode);
    }

	static void applyOrderAndFinish(DashboardSettingsDialogActivity dashboardSettingsDialogActivity) {
		dashboardSettingsDialogActivity.saveOrder();
	}

	static void cancelDialog(DashboardSettingsDialogActivity dialog) {
		dialog.dismissDialog();
	}

	private void saveOrder() {
		ArrayList<DashboardType> sortedTypes = new ArrayList<DashboardType>();
		// Rows are read in their current child order, so a dragged order is saved as shown; only
		// ViewGroup children are treated as rows.
		for (int i = 0; i < listContainer.getChildCount(); i++) {
			View child = listContainer.getChildAt(i);
			if (child instanceof ViewGroup) {
				ViewGroup rowContainer = (ViewGroup) child;
				CheckBox checkBox = (CheckBox) rowContainer.findViewById(R.id.checkbox);
				DashboardType type = (DashboardType) checkBoxItems.get(checkBox);
				sortedTypes.add(type);
			}
		}
		DashboardType.saveOrder(getApplicationContext(), sortedTypes);
	}

	/**
     * Begins submitting our filters to the server
     */
    protected void submitFilters() {
        // The loading indicator is shown before the request is built and sent; the response
        // arrives in onResponseDone.
        showLoading();

        Request request = new Request(UPDATE_FILTER_URL);
        request.setMethod(1);

        addFilterValues(request);
        makeRequest(request);
    }

    @Override
    public void onResponseDone(Response response) {
        // Handle the update filter response
        UpdateResponseHandler handler = new UpdateResponseHandler(response);
        handler.process();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockOrientation();
		restoreFilter(savedInstanceState);
		setupViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the current filter
		outState.putParcelable("dashboardFilter", filter);
	}
}
