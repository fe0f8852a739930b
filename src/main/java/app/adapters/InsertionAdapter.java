/*
 * Shows bazaar insertions as rows with title, authors, cover, date, price and, when enabled, an
 * offer or demand marker. The data lives behind an InsertionSource that is read on every getCount
 * and getItem call, so the list follows that source's current contents and a null list counts as
 * zero rows. getView inflates item_book_list once per row, caches its views in an InsertionHolder
 * tag and calls bindInsertion, while setShowType toggles the type marker for all rows and forces a
 * redraw.
 */
package app.adapters;

import app.files.AppUtils;
import app.files.DateFormatter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

import java.util.ArrayList;

public class InsertionAdapter extends BaseImageAdapter
{
  public interface InsertionSource
  {
    ArrayList getInsertions();
  }

  /**
   * Besides the views, remembers the cover URL last bound to this row so the next bind of a
   * recycled row can pass it to loadImage.
   */
  static class InsertionHolder
  {
    TextView titleText;
    TextView authorsText;
    ImageView coverImage;
    String coverUrl;
    TextView dateText;
    TextView priceText;

    View selectionBox;
    View demandIcon;
    View offerIcon;

  }

  private InsertionSource source;
  /**
   * Defaults to false, so the type marker stays hidden until setShowType(true) is called.
   */
  private boolean showType;

  public InsertionAdapter(Context context, InsertionSource source)
  {
    super(context);
    this.source = source;
  }
  
  private void bindInsertion(InsertionHolder holder, View convertView, BazaarInsertion insertion)
  {
    holder.titleText.setText(insertion.getBook().getName());

    String authors = insertion.getBook().getAuthorsAsString();
    holder.authorsText.setText(authors);

    String coverUrl = AppUtils.insertionImageUrl(insertion);
    
    // loadImage gets both the new URL and the one this row displayed before; only afterwards is
    // the holder updated, so the order of these two lines matters.
    loadImage(coverUrl, holder.coverImage, holder.coverUrl);
    holder.coverUrl = coverUrl;

    String date = DateFormatter.format(insertion.getTime(), DateFormatter.DEFAULT_FORMAT);
    holder.dateText.setText(date);

    // A negotiable insertion shows a fixed label in place of its price.
    if (insertion.isNegotiable())
    {
      holder.priceText.setText(R.string.global_negotiable);
    }

    else
    {
      holder.priceText.setText(insertion.getPriceReadableWithCurrancy(getContext()));
    }

    if (showType)
    {
      holder.selectionBox.setVisibility(View.VISIBLE);

      // A demand insertion shows the demand icon and any other type shows the offer icon; both
      // icons are set every time so recycled rows stay consistent.
      if (insertion.getType() != BazaarInsertion.Type.demand)
      {
        holder.offerIcon.setVisibility(View.VISIBLE);
        holder.demandIcon.setVisibility(View.GONE);
      }

      else
      {
        holder.offerIcon.setVisibility(View.GONE);
        holder.demandIcon.setVisibility(View.VISIBLE);
      }
    }

    else
    {
      // Hiding the selection box also hides both icons inside it, so they need no reset in this
      // branch.
      holder.selectionBox.setVisibility(View.GONE);
    }
  }
  
  private void initViews(InsertionHolder holder, View convertView)
  {
    holder.titleText = (TextView) convertView.findViewById(R.id.item_book_list_title_text);
    holder.authorsText = (TextView) convertView.findViewById(R.id.item_book_list_authors_text);
    holder.coverImage = (ImageView) convertView.findViewById(R.id.item_book_list_image);
    holder.dateText = (TextView) convertView.findViewById(R.id.item_insertion_date_text);
    holder.priceText = (TextView) convertView.findViewById(R.id.item_book_list_insertion_price_text);

    holder.selectionBox = convertView.findViewById(R.id.item_insertion_type_selection);
    holder.demandIcon = convertView.findViewById(R.id.item_insertion_demand_icon);
    holder.offerIcon = convertView.findViewById(R.id.item_insertion_offer_icon);
  }
  
  @Override
  public BazaarInsertion getItem(int position)
  {
    return (BazaarInsertion) source.getInsertions().get(position);
  }

  /**
   * notifyDataSetInvalidated makes the attached list rebuild its rows, so rows already on screen
   * pick up the new flag.
   */
  public void setShowType(boolean showType)
  {
    this.showType = showType;
    notifyDataSetInvalidated();
  }

  @Override
  public int getCount()
  {
    // A null list from the source yields an empty adapter rather than an exception; getItem has no
    // such guard and relies on positions bounded by this count.
    if (source.getInsertions() == null)
    {
      return 0;
    }

    return source.getInsertions().size();
  }

  @Override
  public long getItemId(int position)
  {
    // Row ids are insertion ids, not positions.
    return getItem(position).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    InsertionHolder holder;

    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.item_book_list, parent, false);

      holder = new InsertionHolder();
      initViews(holder, convertView);
      convertView.setTag(holder);
    }

    else
    {
      holder = (InsertionHolder) convertView.getTag();
    }

    BazaarInsertion insertion = getItem(position);

    bindInsertion(holder, convertView, insertion);

    return convertView;
  }
}
