/*
 * Restores the sign-in used last time. It reads the saved service name, maps it to a LoginMethod
 * and shows that method's AccountFragment inside this module, with the module as its listener.
 * Every listener outcome except onStarted ends the step. A successful login first starts booklist
 * sync, and an error code other than 10 logs the user out first. Activity results are passed on to
 * the hosted login fragment.
 */
package app.init;

import android.content.Intent;

import app.login.LoginMethod;
import app.login.AccountFragment;
import app.storage.LibraryCore;

import com.lanrodex.fragments.mybooklists.SyncBooklistsService;

/**
 * Takes care of auto-login, using the last-used login mode
 */
public class AutoLoginModule extends InitModule implements AccountFragment.LoginListener {
	AccountFragment loginTask;


		/**
		 * Returns null when no service name was saved, so startLogin can end the step.
		 */
		private AccountFragment findLoginTask() {
		final String usedService = AccountFragment.getUsedService(getContext());
		if(usedService != null) {
			LoginMethod method = LoginMethod.valueOf(usedService);
			if(method != null) {
				return method.getAccountFragment();
			}
		}
		return null;
	}




	private void startLogin() {
		loginTask = findLoginTask();

		// With nothing to restore the step completes at once and does not hold up initialization.
		if(loginTask == null) {
			notifyInitDone();
			return;
		}

		loginTask.setListener(this);
		loginTask.showInFragment(this);
	}


	@Override
	public ModuleType getType() {
		return ModuleType.AutoLogin;
	}

	@Override
	protected void startTask() {
		startLogin();
	}


	@Override
	public void onError(AccountFragment account, int error) {
		// For error code 10 the current session is left in place; any other code logs out before
		// the step ends.
		if(error != 10) {
			LibraryCore.getInstance().logout();
		}

		notifyInitDone();
	}

	@Override
	public void onCancel(AccountFragment account) {
		notifyInitDone();
	}

	@Override
	public void onLoggedIn(AccountFragment account) {
		SyncBooklistsService.start(getContext());

		notifyInitDone();
	}

	@Override
	public void onStarted(AccountFragment account) {
		// nichts zu machen
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// loginTask stays null when no login method was found, so there is nothing to forward to.
		if(loginTask != null) {
			loginTask.onActivityResult(requestCode, resultCode, data);
		}
	}
}
