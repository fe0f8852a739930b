/*
 * Renders a booklist's books as full list rows with section headers between them.
 * onCreateDataViewHolder inflates a BookHolder for view type 1 or a SectionHolder for type 0, and
 * onBindDataViewHolder sends the item at each position to bindBookItem or bindSectionHeader. Book
 * rows show title, authors, cover, rating, a formatted read date, booklist icons and an optional
 * custom view, and report taps and selection to the base adapter's callback. Headers here take no
 * tap listener; they only show a label or, under rating sort, a rating bar.
 */
package com.lanrodex.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.helper.BooklistHelper;
import app.files.AppUtils;
import app.files.DateFormatter;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.ui.dialog.BooklistSortDialog;

import java.util.List;

public class BooklistListAdapter extends BooklistDetailAdapter{

    public BooklistListAdapter(Context context, LayoutInflater inflater, BooklistCallback callback) {
        super(context, inflater, callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // 1: book item, 0: section header
        if(viewType == 1){
            // attachToRoot is false because RecyclerView attaches the row to parent itself.
            return new BookHolder(getLayoutInflater().inflate(R.layout.booklist_detail_item, parent, false));
        }else if(viewType == 0){
            return new SectionHolder(getLayoutInflater().inflate(R.layout.booklist_detail_section_item, parent, false));
        }else{
            // Any type besides 0 and 1 throws immediately.
            throw new RuntimeException("there is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, set at creation, selects the binder; no position is passed to the
        // header binder.
        if(holder instanceof BookHolder){
            final BookHolder bookHolder = (BookHolder)holder;
            final BooklistDetailAdapterItem book = getItem(position);
            bindBookItem(bookHolder, book, position);
        } else if(holder instanceof SectionHolder){
            SectionHolder section = (SectionHolder)holder;
            final BooklistDetailAdapterItem cat = getItem(position);
            bindSectionHeader(section, cat);
        }
    }

    private void bindSectionHeader(SectionHolder holder, BooklistDetailAdapterItem cat) {
        String text = cat.getText();
        holder.textView.setText(text);
        // Single-character labels, such as an initial letter, sit right-aligned; longer ones
        // left-aligned. A null label would throw here.
        if(cat.getText().length() == 1){
            holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }else{
            holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        if(getCallback().getSort() == BooklistSortDialog.Sort.rating){
            try {
                // Rating-sort labels must parse as integers: "5" sets the bar to 5, then the label
                // is emptied so only the bar shows.
                int rate = Integer.parseInt(text);
                holder.ratingBar.setRating(rate);
            } catch (Exception e) {
                // On a non-integer label the stack trace is printed and the bar keeps its earlier
                // rating.
                e.printStackTrace();
            }
            holder.textView.setText("");
            holder.ratingBar.setVisibility(View.VISIBLE);
        }else{
            holder.ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a list row; the click listeners capture position, and each bind replaces the previous
     * ones.
     */
    private void bindBookItem(BookHolder holder, final BooklistDetailAdapterItem item, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallback().onPositionChanged(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only with fastScroll on and multi-select off does a long press open the menu at
                // ratingView and get consumed.
                if(fastScroll && !multiSelect){
                    showItemMenu(holder.ratingView, item).show();
                    return true;
                }
                return false;
            }
        });
        // Multi-select hides the language flag and shows the checkbox; both are reset on every
        // bind, since holders are recycled.
        if(multiSelect){
            holder.languageFlag.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setChecked(getCallback().isItemSelected(item));
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox uses the same callback as a long click on the item.
                    getCallback().onItemLongClick(item);
                }
            });
        }else{
            holder.selectBox.setVisibility(View.GONE);
            // The flag is hidden for books in the user's own language as isUserLang decides,
            // otherwise shows the language's small image.
            if(item.getBook().getLanguage().isUserLang(getContext())){
                holder.languageFlag.setVisibility(View.GONE);
            }else{
                holder.languageFlag.setVisibility(View.VISIBLE);
                holder.languageFlag.setImageResource(item.getBook().getLanguage().getImageSmall());
            }
        }
        holder.titleView.setText(item.getBook().getName());
        holder.authorsView.setText(item.getBook().getAuthorsAsString());

        String coverUrl = AppUtils.bookCoverUrl(item.getBook());
        // The holder's old URL goes to loadCover before coverUrl is set to the new one.
        loadCover(coverUrl, holder.coverImage, holder.coverUrl, holder.coverPlaceholder);
        holder.coverUrl = coverUrl;

        holder.shortNameView.setText(item.getBook().getName());
        holder.shortAuthorsView.setText(item.getBook().getAuthorsAsString());
        holder.ratingView.setText(item.getBook().getRatingWithPercentSign());

        // An empty result means no date to show; the row's date text is then set empty.
        CharSequence date = DateFormatter.formatTime(item.getBook().getMyBooksTime(), DateFormatter.shortDateFormat);
        if(date.length() > 0){
            String text = getContext().getString(R.string.read_at);
            // The "{date}" token in the read_at string is replaced with the formatted date.
            date = TextUtils.replace(text, new String[]{"{date}"}, new CharSequence[]{date});
        }
        holder.dateView.setText(date);

        // Null and empty lists are handled alike: no icons and no count.
        List<Booklist> list = getCallback().getBooklistsFor(item.getBook());
        // Icons fill left to right: 1 list shows the first, 2 show two, 3 show all three.
        if(list == null || list.size() < 1){
            holder.listIcon1.setVisibility(View.GONE);
        }else{
            holder.listIcon1.setVisibility(View.VISIBLE);
            holder.listIcon1.setImageResource(BooklistHelper.getBooklistIcon(list.get(0)));
        }
        if(list == null || list.size() < 2){
            holder.listIcon2.setVisibility(View.GONE);
        }else{
            holder.listIcon2.setVisibility(View.VISIBLE);
            holder.listIcon2.setImageResource(BooklistHelper.getBooklistIcon(list.get(1)));
        }
        // The third icon needs exactly three lists; beyond that its slot gives way to the overflow
        // count.
        if(list == null || list.size() != 3){
            holder.listIcon3.setVisibility(View.GONE);
        }else{
            holder.listIcon3.setVisibility(View.VISIBLE);
            holder.listIcon3.setImageResource(BooklistHelper.getBooklistIcon(list.get(2)));
        }
        if(list == null || list.size() <= 3){
            holder.moreCount.setVisibility(View.GONE);
        }else{
            holder.moreCount.setVisibility(View.VISIBLE);
            // Lists past the first two icons: 7 lists give "+5".
            String count = "+" + String.valueOf(list.size() - 2);
            holder.moreCount.setText(count);
        }

        // A selected count of -1 hides the container; otherwise the callback builds or refreshes a
        // view for this book.
        if(getCallback().getSelectedCount() != -1){
            holder.customContainer.setVisibility(View.VISIBLE);
            // Reuse the current child only if it was created for the same value
            View currentView = null;
            if(holder.customContainer.getChildCount() == 1 && holder.customContainer.getTag() == getCallback().getSelectedCount()){
                currentView = holder.customContainer.getChildAt(0);
            }
            // currentView stays null unless the tag matched; the callback may return it, a new
            // view, or null.
            View newView = getCallback().createBookView(item.getBook(), currentView, holder.customContainer);
            // The container is emptied first so it never holds more than one child, which the
            // reuse check relies on.
            holder.customContainer.removeAllViews();
            // A null view leaves the container visible and empty with its previous tag.
            if(newView != null){
                holder.customContainer.addView(newView);
                holder.customContainer.setTag(getCallback().getSelectedCount());
            }
        }else{
            holder.customContainer.setVisibility(View.GONE);
        }
    }

    class BookHolder extends RecyclerView.ViewHolder{

        View itemView;
        ImageView languageFlag;
        TextView titleView;
        TextView authorsView;
        com.lanrodex.booxylibrary.ui.widget.ImageView coverImage;
        View coverPlaceholder;
        TextView shortNameView;
        TextView shortAuthorsView;
        TextView ratingView;
        CheckBox selectBox;
        com.lanrodex.booxylibrary.ui.widget.ImageView listIcon1;
        com.lanrodex.booxylibrary.ui.widget.ImageView listIcon2;
        com.lanrodex.booxylibrary.ui.widget.ImageView listIcon3;
        TextView moreCount;
        /**
         * Shows the formatted read date, or nothing when no date was formatted.
         */
        TextView dateView;
        /**
         * URL of the cover last bound here; null before the first bind.
         */
        String coverUrl;
        ViewGroup customContainer;

        public BookHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            this.itemView = itemView;
            languageFlag = (ImageView)itemView.findViewById(R.id.flag_image);
            titleView = (TextView)itemView.findViewById(R.id.full_name);
            authorsView = (TextView)itemView.findViewById(R.id.authors_long);
            coverImage = (com.lanrodex.booxylibrary.ui.widget.ImageView)itemView.findViewById(R.id.cover_img);
            coverPlaceholder = itemView.findViewById(R.id.cover_placeholder);
            shortNameView = (TextView)itemView.findViewById(R.id.title);
            shortAuthorsView = (TextView)itemView.findViewById(R.id.authors);
            ratingView = (TextView)itemView.findViewById(R.id.rating_min);
            selectBox = (CheckBox)itemView.findViewById(R.id.select_checkbox);
            listIcon1 = (com.lanrodex.booxylibrary.ui.widget.ImageView) itemView.findViewById(R.id.list_icon_1);
            listIcon2 = (com.lanrodex.booxylibrary.ui.widget.ImageView) itemView.findViewById(R.id.list_icon_2);
            listIcon3 = (com.lanrodex.booxylibrary.ui.widget.ImageView) itemView.findViewById(R.id.list_icon_3);
            moreCount = (TextView) itemView.findViewById(R.id.text_more_count);
            dateView = (TextView) itemView.findViewById(R.id.date);
            customContainer = (ViewGroup) itemView.findViewById(R.id.custom_view_grid_container);
        }
    }

    /**
     * Holds a header's label and the rating bar used in its place under rating sort.
     */
    class SectionHolder extends RecyclerView.ViewHolder{
        View itemView;
        android.widget.TextView textView;
        RatingBar ratingBar;

        public SectionHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            this.itemView = itemView;
            textView = (android.widget.TextView)itemView.findViewById(R.id.full_name);
            ratingBar = (RatingBar)itemView.findViewById(R.id.rating);
        }
    }
}
