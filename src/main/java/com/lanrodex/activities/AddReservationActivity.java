/*
 * Shows a dialog where the user picks how long to reserve a book and submits the reservation to
 * the server. The user and book arrive as intent extras or saved state, and if either is missing
 * the activity finishes at once with result 301. Radio buttons set the duration. Save calls
 * sendReservation, which posts the user id, book id and duration key, and
 * ReservationResponseHandler reacts to the reply. The requested flag, saved with the duration
 * across recreation, stops a second request while one is pending.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.Info;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;

import java.util.regex.Matcher;

public class AddReservationActivity extends DialogActivity {

  /**
   * Each constant pairs a radio button label with the key sent as the duration parameter. Constant
   * order matters, because labels are assigned by child index and saved state stores the ordinal.
   */
  private enum ReservationDuration {
    WEEK(R.string.fixed_library_reservation_duration_week, "week"),
    MONTH(R.string.fixed_library_reservation_duration_month, "month"),
    HALF_YEAR(R.string.fixed_library_reservation_duration_half_year, "half"),
    NOT_SPECIFIED(R.string.fixed_library_reservation_duration_not_specified, "another");

    private final int labelResId;
    private final String key;

    ReservationDuration(int labelResId, String key) {
      this.labelResId = labelResId;
      this.key = key;
    }

    public String getKey() {
      return key;
    }

    public int getLabelResId() {
      return labelResId;
    }
  }

  private User user;
  private Book book;

  /**
   * Sent when the user never taps a duration.
   */
  private ReservationDuration duration = ReservationDuration.MONTH;

  private boolean requested = false;

  public static void startForResult(Activity context, User user, Book book, int requestCode) {
    context.startActivityForResult(createIntent(context, user, book), requestCode);
  }

  public static Intent createIntent(Activity context, User user, Book book) {
    final Intent intent = new Intent(context, AddReservationActivity.class);

    intent.putExtra("keyUser", user);
    intent.putExtra("keyBook", book);

    return intent;
  }

  @Override
  public void onResponseDone(Response response) {
    // 1001 marks the add-reservation request sent by sendReservation()
    if (response.getRequest().getTimeout() == 1001) {
      new ReservationResponseHandler(response).process();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_add_reservation);
    loadState(savedInstanceState);
    if (isFinishing()) {
      // user or book missing, readExtras already closed the activity
      return;
    }

    setTitle(getResources().getText(R.string.add_reservation_activity_title));

    setupDurationOptions();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("keyUser", user);
    outState.putParcelable("keyBook", book);
    // Only the ordinal is stored, so loadState recovers the constant with values()[ordinal]; this
    // relies on the enum order staying the same.
    outState.putInt("keyDuration", duration.ordinal());
    outState.putBoolean("keyReqested", requested);
  }

  static void setDuration(AddReservationActivity activity, ReservationDuration duration) {
    activity.duration = duration;
  }

  private void loadState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Saved state carries the user and book under the same keys as the intent, so readExtras
      // handles both sources.
      readExtras(savedInstanceState);
      duration = ReservationDuration.values()[savedInstanceState.getInt("keyDuration")];
      requested = savedInstanceState.getBoolean("keyReqested");
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      readExtras(getIntent().getExtras());
    }
  }

  private void readExtras(Bundle extras) {
    if (extras.containsKey("keyUser")) {
      user = extras.getParcelable("keyUser");
    }
    if (extras.containsKey("keyBook")) {
      book = extras.getParcelable("keyBook");
    }

    // Finishes with result code 301 when either one is absent; onCreate then sees isFinishing and
    // skips the view setup, which dereferences user.
    if (user == null || book == null) {
      setResult(301);
      finish();
    }
  }

  private void setupDurationOptions() {
    // Replaces the first "?" in the text with the user's nick. quoteReplacement makes "$" and "\"
    // in the nick literal, so "a$1" is inserted as typed instead of being read as a group
    // reference.
    String text = getResources().getString(R.string.add_reservation_context_text).replaceFirst("\\?", Matcher.quoteReplacement(user.getNick()));
    TextView context = (TextView) findViewById(R.id.add_reservation_context);
    context.setText(text);

    final RadioGroup durationGroup = (RadioGroup)findViewById(R.id.activity_add_reservation_duration_group);

    final View.OnClickListener durationListener = new View.OnClickListener() {
      public void onClick(View v) {
        // The duration changes only when the tapped button ends up checked.
        boolean checked = ((RadioButton) v).isChecked();

        switch (v.getId()) {
          case R.id.add_reservation_duration_week:
            if (checked) {
              setDuration(AddReservationActivity.this, ReservationDuration.WEEK);
            }
            break;

          case R.id.add_reservation_duration_month:
            if (checked) {
              setDuration(AddReservationActivity.this, ReservationDuration.MONTH);
            }
            break;

          case R.id.add_reservation_duration_half_year:
            if (checked) {
              setDuration(AddReservationActivity.this, ReservationDuration.HALF_YEAR);
            }
            break;

          case R.id.add_reservation_duration_not_specified:
            if (checked) {
              setDuration(AddReservationActivity.this, ReservationDuration.NOT_SPECIFIED);
            }
            break;
        }
      }
    };

    // Labels child i with values()[i], so the group's first four children must be in enum order.
    // The listener maps by view id instead, so both orders have to agree for a label to match the
    // duration it sets.
    for (int i = 0; i < 4; i++) {
      final RadioButton childView = (RadioButton)durationGroup.getChildAt(i);
      childView.setText(getResources().getString(ReservationDuration.values()[i].getLabelResId()));
      childView.setOnClickListener(durationListener);
    }

    setupActionButtons();
  }

  private void setupActionButtons() {
    hideButtonBar();

    getPositiveButton().setVisibility(View.VISIBLE);
    getPositiveButton().setText(R.string.save);
    getPositiveButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        triggerReservation(AddReservationActivity.this);
      }
    });

    getNegativeButton().setVisibility(View.VISIBLE);
    getNegativeButton().setText(R.string.cancel);
    getNegativeButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    });
  }

  static void triggerReservation(AddReservationActivity activity) {
    activity.sendReservation();
  }

  static void setRequested(AddReservationActivity activity, boolean value) {
    activity.requested = value;
  }

  private void sendReservation() {
    // Blocks repeat taps while a request is in flight. The flag is cleared when a response or
    // error arrives.
    if (requested == true) {
      return ;
    }

    String url = AppUrls.apiBaseUrl + "/Wishlist/AddReservation/";
    Request request = new Request(url);
    request.setTimeout(1001);
    request.setMethod(1);

    request.putParam("user", String.valueOf(user.getId()));
    request.putParam("book", String.valueOf(book.getId()));
    // Sends the enum key, e.g. "month" for the default, not the label.
    request.putParam("duration", duration.getKey());

    // Set just before sending, so the guard above rejects taps until a handler callback clears it.
    requested = true;
    makeRequest(request);
  }

  class ReservationResponseHandler extends SimpleActivity.ResponseHandler {

    public ReservationResponseHandler(Response response) {
      super(response);
    }

    @Override
    protected void onError() {
      super.onError();
      // Clears requested so the user can tap save again after the failure.
      setRequested(AddReservationActivity.this, false);

      Toast.makeWarningText(AddReservationActivity.this.getContext(), R.string.simple_activity_load_error_message).show();
    }

    @Override
    protected void onRetry() {
      super.onRetry();
      setRequested(AddReservationActivity.this, false);
    }

    @Override
    protected void onComplete() {
      super.onComplete();
      // Reports RESULT_OK to the caller and closes the dialog.
      setResult(Activity.RESULT_OK);
      finish();
    }

    @Override
    protected void onStatusError() {
      super.onStatusError();
      setRequested(AddReservationActivity.this, false);
      Info info = getInfo();
      // Two server statuses get their own warnings; any other status error clears the flag without
      // a message.
      if (info.getStatus() == -10001) {
        Toast.makeWarningText(AddReservationActivity.this.getContext(), R.string.popup_add_reservation_message_wrong_number_error).show();
      } else if (info.getStatus() == -10002) {
        Toast.makeWarningText(AddReservationActivity.this.getContext(), R.string.popup_add_reservation_message_too_late_error).show();
      }
    }

    @Override
    protected void onResponse(ResponseObject responseObject) {
      // Shows the success toast and re-enables sending; closing the dialog is left to onComplete.
      Toast.makeInfoText(AddReservationActivity.this.getContext(), R.string.popup_add_reservation_message_success).show();
      setRequested(AddReservationActivity.this, false);
    }
  }

}
