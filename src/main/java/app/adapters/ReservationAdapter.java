/*
 * Lists reservations as rows with the user, the book, a days-left label and either an accept or a
 * reject button. Data and callbacks both come from one ReservationListener: getCount and getItem
 * read getReservations2() each time, and button, user and book taps are forwarded back to it with
 * the row's Reservation. getView reuses rows through a ReservationHolder tag, then on every call
 * binds content with bindReservation and click handlers with bindButtons.
 */
package app.adapters;

import app.files.DateFormatter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.booxylibrary.entities.Reservation;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class ReservationAdapter extends BaseImageAdapter
{
  /**
   * Acts as both the data source and the receiver of row actions; each callback receives the
   * Reservation of the row that was tapped.
   */
  public interface ReservationListener
  {
    ArrayList getReservations2();
    void onConfirmClicked(Reservation r);
    void onCancelClicked(Reservation r);
    void onBookClicked(Reservation r);
    void onUserClicked(Reservation r);
  }

  private static class ReservationHolder
  {
    View rejectButton;
    View acceptButton;
    TextView daysLeftText;
    ImageView userImage;
    TextView userNameText;
    ImageView bookImage;
    TextView bookTitleText;
    TextView bookAuthorsText;
  }

  private ReservationListener listener;

  public ReservationAdapter(Context context, ReservationListener listener)
  {
    super(context);
    this.listener = listener;
  }

  /**
   * Listeners are replaced on every bind rather than once at inflation, because a recycled row
   * must report the reservation it now shows, not the one it was created for. User image and name
   * share one action, as do book cover and title.
   */
  private void bindButtons(ReservationHolder holder, final Reservation reservation)
  {
      holder.acceptButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              listener.onConfirmClicked(reservation);
          }
      });
      holder.rejectButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              listener.onCancelClicked(reservation);
          }
      });
      holder.userImage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              listener.onUserClicked(reservation);
          }
      });
      holder.userNameText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              listener.onUserClicked(reservation);
          }
      });
      holder.bookImage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              listener.onBookClicked(reservation);
          }
      });
      holder.bookTitleText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              listener.onBookClicked(reservation);
          }
      });
  }

  private void setDaysLeft(TextView textView, Reservation reservation)
  {
    // An end of 0 leaves the label empty instead of computing a countdown against it.
    if (reservation.getEnd() == 0)
    {
      textView.setText("");
    }

    else
    {
      String toFormat = context.getText(R.string.reservation_days_left).toString();
      // The difference is divided by the seconds in a day (86400), truncating toward zero: an end
      // 3 days and 20 hours away yields 3, and an end already passed yields 0 or a negative
      // number.
      int daysLeft = (reservation.getEnd() - DateFormatter.currentTime()) / (60 * 60 * 24);

      String text = toFormat.replace("{days}", String.valueOf(daysLeft));
      SpannableString spannable = new SpannableString(text);

      int color = context.getResources().getColor(R.color.primary_dark);
      // highlight when five days or fewer remain
      if (daysLeft <= 5){
        // The color span covers the whole text; ended reservations with zero or negative days also
        // land in this branch.
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The typeface is set in both branches so a recycled label never keeps the style from an
        // earlier bind.
        textView.setTypeface(7);

      }else{
        textView.setTypeface(3);
      }
      textView.setText(spannable);

    }
  }

  private void bindReservation(ReservationHolder holder, final Reservation reservation){
    // An id of 0 shows only the accept button and any other id shows only the reject button; both
    // visibilities are set each time because rows are recycled.
    if(reservation.getId() == 0){
      holder.acceptButton.setVisibility(View.VISIBLE);
      holder.rejectButton.setVisibility(View.GONE);
    }else{
      holder.acceptButton.setVisibility(View.GONE);
      holder.rejectButton.setVisibility(View.VISIBLE);
    }
    setDaysLeft(holder.daysLeftText, reservation);
    loadImage(reservation.getUser(), holder.userImage);
    holder.userNameText.setText(reservation.getUser().getNick());
    loadImage(reservation.getBook(), holder.bookImage);
    holder.bookTitleText.setText(reservation.getBook().getName());
    holder.bookAuthorsText.setText(reservation.getBook().getAuthorsAsString());
  }

  private void initViews(ReservationHolder holder, View convertView)
  {
    holder.rejectButton = convertView.findViewById(R.id.reservation_reject_button);
    holder.acceptButton = convertView.findViewById(R.id.reservation_accept_button);
    holder.daysLeftText = (TextView) convertView.findViewById(R.id.reservation_days_left);
    holder.userImage = (ImageView) convertView.findViewById(R.id.reservation_user_image);
    holder.userNameText = (TextView) convertView.findViewById(R.id.reservation_user_name);
    holder.bookImage = (ImageView) convertView.findViewById(R.id.reservation_book_image);
    holder.bookTitleText = (TextView) convertView.findViewById(R.id.reservation_book_title);
    holder.bookAuthorsText = (TextView) convertView.findViewById(R.id.item_book_list_authors_text);
  }
  
  @Override
  public Reservation getItem(int position)
  {
    // Unlike getCount, this has no guard for a null listener or list; it relies on positions
    // coming from a nonzero count.
    return (Reservation) listener.getReservations2().get(position);
  }

  @Override
  public int getCount()
  {
    if (listener == null || listener.getReservations2() == null)
    {
      return 0;
    }

    return listener.getReservations2().size();
  }

  @Override
  public long getItemId(int position)
  {
    // Row ids come from reservation ids rather than positions.
    return getItem(position).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ReservationHolder holder;

    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.item_reservation, parent, false);

      holder = new ReservationHolder();
      initViews(holder, convertView);
      convertView.setTag(holder);
    }

    else
    {
      holder = (ReservationHolder) convertView.getTag();
    }

    final Reservation reservation = getItem(position);

    bindReservation(holder, reservation);
    bindButtons(holder, reservation);

    return convertView;
  }
}
