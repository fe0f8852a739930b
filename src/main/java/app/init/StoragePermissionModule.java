/*
 * Asks once for permission to write to external storage. If the permission is missing and the user
 * has never been asked, a ConfirmDialog explains why. Confirming opens the system prompt, and
 * cancelling ends the step. The asked flag is saved in the activity's private preferences on
 * either choice, so later starts end at once, as they also do when permission is already held.
 */
package app.init;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanrodex.R;
import com.lanrodex.ui.dialog.ConfirmDialog;

/**
 * asks for permission to store files
 */
public class StoragePermissionModule extends InitModule {

	private SharedPreferences getPreferences() {
		return getActivity().getPreferences(Activity.MODE_PRIVATE);
	}



	/**
	 * Returns false when the key has never been written.
	 */
	private boolean hasAskedPermission() {
		boolean askedPermission;

		final String keyAskedStoragePermission = "askedStoragePermission";
		if(this.getPreferences().contains(keyAskedStoragePermission)) {
			askedPermission = this.getPreferences().getBoolean(keyAskedStoragePermission, false);
		}
		else {
			askedPermission = false;
		}

		return askedPermission;
	}

	private void saveAskedPermission() {
		getPreferences().edit().putBoolean("askedStoragePermission", true).commit();
	}





	@Override
	public ModuleType getType() {
		return ModuleType.PermissionStorage;
	}

	@Override
	protected void startTask() {
		if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if(!hasAskedPermission()) {
				ConfirmDialog dialog = new ConfirmDialog();
				dialog.setMessage(getContext(), R.string.permission_storage);
				dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onConfirm() {
						// Request code 65 is the one onRequestPermissionsResult waits for before
						// ending the step.
						StoragePermissionModule.this.requestPermissions(
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								65);

						// The step is not finished here; it ends only when the system prompt
						// returns its result.
						saveAskedPermission();
					}

					@Override
					public void onCancel() {
						saveAskedPermission();
						notifyInitDone();
					}
				});

				// Shown through the child fragment manager, so the dialog belongs to this module's
				// fragment.
				dialog.show(getChildFragmentManager());
			}
			else {
				notifyInitDone();
			}
		}
		else {
			notifyInitDone();
		}
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The step ends for any result with this code, whether the permission was granted or
		// denied.
		if(requestCode == 65) {
			notifyInitDone();
		}
	}
}
