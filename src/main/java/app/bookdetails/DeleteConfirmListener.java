/*
 * Confirm-dialog listener for deleting the user's rating: on confirm it shows the rating progress
 * prompt and asks RatingsFragment to delete the rating.
 */
package app.bookdetails;

import android.view.View;

import com.lanrodex.ui.dialog.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener {
	final RatingsFragment ratingsFragment;

	DeleteConfirmListener(RatingsFragment paramRatingsFragment) {
		this.ratingsFragment = paramRatingsFragment;
	}

	@Override
	public void onCancel() {}

	@Override
	public void onConfirm() {
		ratingsFragment.getMyRatingPrompt().setVisibility(View.VISIBLE);
		ratingsFragment.deleteRating();
	}
}
