/*
 * Sends one request to add or remove a friend as soon as the dialog opens, and closes the dialog
 * when the server answers. loadState decides the user and which action to take. buildRequest turns
 * that into an add or delete URL ending in the user's id. FriendResponseHandler finishes with
 * RESULT_OK on success, or shows an error dialog that also closes the activity.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.app.Activity;
import android.os.Bundle;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.entities.ResponseObject;

public class AddRemoveFriend extends DialogActivity {
  private User friend;

  private boolean addRequested;
  private boolean removeRequested;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    loadState(savedInstanceState);

    setContentView(R.layout.activity_favourite_dialog);

    // If both flags are set, the remove title and the remove request win because they are applied
    // second.
    if (addRequested) {
      setTitle(R.string.popup_add_to_friend_title);
    }

    if (removeRequested) {
      setTitle(R.string.popup_remove_from_friend_title);
    }

    // Runs on every onCreate, so a recreated activity sends the request again.
    makeRequest(buildRequest());
  }

  @Override
  public void onResponseDone(Response response) {
    new FriendResponseHandler(response).process();
  }

  private Request buildRequest() {
    Request request = null;
    if (addRequested) {
      String url = AppUrls.apiBaseUrl + "/Friend/AddFriend/" + friend.getId();
      request = new Request(url);
    }
    if (removeRequested) {
      String url = AppUrls.apiBaseUrl + "/Friend/DeleteFriend/" + friend.getId();
      request = new Request(url);
    }
    return request;
  }

  private void loadState(Bundle state) {
    if (state != null) {
      friend = state.getParcelable("user");
      addRequested = state.getBoolean("addToFriends");
      removeRequested = state.getBoolean("removeFriend");
    }

    // Intent extras are applied after saved state, so the intent's user replaces a saved one. The
    // flags depend only on whether the keys are present and are never reset to false here.
    if (getIntent() != null && getIntent().getExtras() != null) {
      friend = getIntent().getExtras().getParcelable("user");
      if (getIntent().getExtras().containsKey("add")) {
        addRequested = true;
      }
      if (getIntent().getExtras().containsKey("remove")) {
        removeRequested = true;
      }
    }
  }

  private class FriendResponseHandler extends SimpleActivity.ResponseHandler {

    public FriendResponseHandler(Response response) {
      super(response);
    }

    @Override
    protected void onError() {
      super.onError();
      showErrorDialogWithFinish(R.string.simple_activity_title_default_error, R.string.simple_activity_load_error_message, true);
    }

    @Override
    protected void onResponse(ResponseObject data) {
      AddRemoveFriend.this.setResult(Activity.RESULT_OK);
      finish();
    }
  }
}
