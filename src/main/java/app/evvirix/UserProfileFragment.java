/*
 * Shows a user's profile as one ListView: a header built from the user's about text, points,
 * reading info and yearly reading goal, followed by a paged feed of activity items. Scrolling past
 * 80% of the list calls loadNextPage, which sends a request tagged with timeout 100 and the
 * current page. onResponse routes responses with that tag to ActivitiesResponseHandler, which
 * appends the items, advances page, sets allLoaded on a short page and clears loadingMore.
 * DashboardAdapter reads the same items list and renders achievement items with a simple layout
 * and all others with a rich one. items, page, allLoaded and loadingMore are saved to the instance
 * state and restored before the list is built.
 */
package app.evvirix;

import model.Action;
import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import app.files.AppUtils;
import app.files.DateFormatter;

import text.typeface.FontUtils;

import app.fragments.ReadingGoalFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.lanrodex.R;
import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.MyBooklistSettingsActivity2;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.DashboardItem;
import com.lanrodex.booxylibrary.entities.ReadingGoal;
import com.lanrodex.booxylibrary.entities.ReadingInfo;
import com.lanrodex.booxylibrary.entities.ReadingProgress;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.anitq.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Calendar;

public class UserProfileFragment extends BaseListFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * The user id is appended straight after the trailing slash in loadNextPage, so a user with id
     * 42 is requested from ".../User/GetActivities/42".
     */
    private static final String ACTIVITIES_URL = AppUrls.apiBaseUrl + "/User/GetActivities/";

    protected ListView lv;
    private View headerView;
    /**
     * Raw list of DashboardItem shared by the response handler, which appends to it, and the
     * adapter, which reads it through this field on every call; restoreState replaces the whole
     * list.
     */
    protected ArrayList items = new ArrayList();
    private View footerView;
    protected DashboardAdapter adapter;
    /**
     * Set once a page comes back with fewer than 10 items; after that loadNextPage sends nothing
     * more and the footer is removed.
     */
    private boolean allLoaded = false;
    /**
     * True while a page request is in flight, so the many onScroll calls during one fling send
     * only one request.
     */
    private boolean loadingMore;
    /**
     * Zero-based number of the next page to request, advanced only in
     * ActivitiesResponseHandler.handleResponse.
     */
    private int page = 0;


    /**
     * Cached child views of an achievement row, stored as the row's tag so a recycled row skips
     * the findViewById calls.
     */
    static class SimpleViewHolder {
        TextView mainName;
        ImageView mainImage;
        TextView itemName;
        ImageView itemImage;
        TextView timeText;
        TextView actionText;
    }

    /**
     * Same views as SimpleViewHolder plus the rating and progress bars that only rich rows have.
     */
    static class RichViewHolder {
        TextView mainName;
        ImageView mainImage;
        TextView itemName;
        ImageView itemImage;
        TextView timeText;
        TextView actionText;
        RatingBar ratingBar;
        ProgressBar progressBar;
    }

    /**
     * Appends one page of activities, marks the end on a short page, and clears loadingMore, failed
     * or not, so the next scroll can fetch again.
     */
    private class ActivitiesResponseHandler extends BaseResponseHandler {
        public ActivitiesResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
        }

        @Override
        protected void handleResponse(ResponseObject result) {
            // This local shadows the outer items field, which is why the append below qualifies it
            // with UserProfileFragment.this.
            final ArrayList<DashboardItem> items = result.getDashboardItems();
            UserProfileFragment.this.items.addAll(items);
            // a short page means there is nothing more to load
            if (items.size() < 10)
                allLoaded = true;
            // With a page of 10 items allLoaded stays false and the next scroll asks for page + 1;
            // a page of 7 marks the end.
            page++;

            // The adapter is created in setupListView, so a response arriving before the list
            // exists only updates the data.
            if (adapter != null)
                adapter.notifyDataSetChanged();

            removeFooterIfAllLoaded();
            loadingMore = false;

            // An empty list after a response means the user has no activity, so the header's
            // forward arrow is hidden.
            if (UserProfileFragment.this.items.size() == 0) {
                headerView.findViewById(R.id.imgAchievementsForward).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            loadingMore = false;
        }
    }

    /**
     * Serves two row types, 0 for rich rows and 1 for achievements, so the ListView only hands
     * back a recycled row built for the same type and each holder cast matches its layout.
     */
    private class DashboardAdapter extends BaseImageAdapter {
        public DashboardAdapter(Context context) {
            super(context);
        }

        /**
         * Every widget is set on every bind because rows are recycled; the rating and progress
         * bars are shown or hidden in both branches so a reused row never keeps a bar from an
         * earlier item.
         */
        private void bindRichItem(RichViewHolder holder, View convertView, final DashboardItem item) {
            holder.mainName.setText(item.getMainName());
            holder.mainName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(item);
                }
            });
            // A user without a photo is passed as id 0 instead of their own id.
            String imageUrl = AppUtils.userPhotoUrl(item.isMainHasPhoto() ? item.getMainId() : 0);
            loadImage(imageUrl, holder.mainImage, true);
            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(item);
                }
            });

            holder.itemName.setText(item.getItemName());
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getItemType() == DashboardItem.Type.book) {
                        openBook(item);
                    } else if (item.getItemType() == DashboardItem.Type.author) {
                        openAuthor(item);
                    } else if (item.getItemType() == DashboardItem.Type.achievement) {
                        openAchievements(item);
                    }
                }
            });

            // Book items get a cover URL and author items a photo URL, both by item id; any other
            // type takes the last branch.
            imageUrl = item.getItemType() == DashboardItem.Type.book ?
                    AppUtils.bookCoverUrl(item.getItemId()) :
                    item.getItemType() == DashboardItem.Type.author ?
                            AppUtils.authorPhotoUrl(item.getItemId()) : "";

            loadImage(imageUrl, holder.itemImage);
            // Unlike the name above, tapping the image opens only books and authors, not
            // achievements.
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getItemType() == DashboardItem.Type.book) {
                        openBook(item);
                    } else if (item.getItemType() == DashboardItem.Type.author) {
                        openAuthor(item);
                    }
                }
            });

            String dateText = DateFormatter.formatTime(getContext(), item.getTime());

            holder.timeText.setText(dateText);
            setItemDescription(holder, item);

            // The rating comes from the item value string, so a value of "4" shows four stars; a
            // non-numeric value makes Float.valueOf throw NumberFormatException.
            if (item.getMainAction() == DashboardItem.Action.rating) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(Float.valueOf(item.getItemValue()));
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }

            if (item.getMainAction() == DashboardItem.Action.reading_progress) {
                // item value is "type:actualPage:pages"
                String[] rpValues = item.getItemValue().split(":");
                // A value such as "pages:120:300" gives type pages, actual page 120 and 300 pages;
                // fewer than three parts throws ArrayIndexOutOfBoundsException and an unknown type
                // name makes valueOf throw IllegalArgumentException.
                ReadingProgress rp = new ReadingProgress();
                rp.setType(ReadingProgress.Type.valueOf(rpValues[0]));
                rp.setActualPage(Integer.valueOf(rpValues[1]));
                rp.setPages(Integer.valueOf(rpValues[2]));

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(rp.getProgressAsPercent());
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Chooses the label by main action and, for comments and discussions, by item type; the
         * first matching branch wins, and combinations matched by no branch set no text.
         */
        private void setItemDescription(RichViewHolder holder, DashboardItem item) {
            if (item.getMainAction() == DashboardItem.Action.activity) {
                // The activity label is joined directly to the raw item value with no separator
                // added.
                String text = getString(R.string.activity_lbl) + item.getItemValue();
                holder.actionText.setText(text);
            } else if (item.getMainAction() == DashboardItem.Action.comment && item.getItemType() == DashboardItem.Type.book) {
                String text = getString(R.string.commented_book_lbl);
                holder.actionText.setText(text);
            } else if (item.getMainAction() == DashboardItem.Action.comment && item.getItemType() == DashboardItem.Type.author) {
                String text = getString(R.string.commented_author_lbl);
                holder.actionText.setText(text);
            } else if (item.getMainAction() == DashboardItem.Action.rating) {
                // Rating labels depend on the main type, not on the item type used by the comment
                // and discussion branches.
                String text = item.getMainType() == DashboardItem.Type.book ?
                        getString(R.string.rate_book_lbl) :
                        item.getMainType() == DashboardItem.Type.author ?
                                getString(R.string.rate_author_lbl) : "";
                holder.actionText.setText(text);
            } else if (item.getMainAction() == DashboardItem.Action.reading_progress) {
                // The value is parsed again in the same "type:actualPage:pages" form as in
                // bindRichItem, with the same exceptions on malformed input.
                String[] rpValues = item.getItemValue().split(":");
                ReadingProgress rp = new ReadingProgress();
                rp.setType(ReadingProgress.Type.valueOf(rpValues[0]));
                rp.setActualPage(Integer.valueOf(rpValues[1]));
                rp.setPages(Integer.valueOf(rpValues[2]));

                // For "pages:120:300" the label gets 120 for {actualPage} and 300 for {pages}; for
                // any other type only the second field is used, so a second field of 45 becomes
                // {percent} 45.
                if (rp.getType() == ReadingProgress.Type.pages) {
                    String text = getString(R.string.reading_progress_lbl).
                            replace("{actualPage}", rpValues[1]).replace("{pages}", rpValues[2]);
                    holder.actionText.setText(text);
                } else {
                    String text = getString(R.string.reading_progress_percent_lbl).
                            replace("{percent}", rpValues[1]);
                    holder.actionText.setText(text);
                }
            } else if (item.getMainAction() == DashboardItem.Action.discussion && item.getItemType() == DashboardItem.Type.book) {
                String text = getString(R.string.discussion_about_book_lbl);
                holder.actionText.setText(text);
            } else if (item.getMainAction() == DashboardItem.Action.discussion && item.getItemType() == DashboardItem.Type.author) {
                String text = getString(R.string.discussion_about_author_lbl);
                holder.actionText.setText(text);
            } else if (item.getMainAction() == DashboardItem.Action.discussion && item.getItemType() == DashboardItem.Type.publisher) {
                String text = getString(R.string.discussion_about_publisher_lbl);
                holder.actionText.setText(text);
            } else if (item.getMainAction() == DashboardItem.Action.achievement) {
                // achievements get no description here
                item.getItemType();
            }
        }

        /**
         * Builds a User carrying only the main id and name, enough for UserActivity to open that
         * profile.
         */
        protected void openUser(DashboardItem item) {
            User user = new User();
            user.setId(item.getMainId());
            user.setNick(item.getMainName());

            UserActivity.startUserProfile(getActivityInstance(), user);

        }

        /**
         * The Book carries only the item id and name taken from the feed entry.
         */
        protected void openBook(DashboardItem item) {
            Book book = new Book();
            book.setId(item.getItemId());
            book.setName(item.getItemName());

            BookActivity.Companion.start(getActivityInstance(), book);
        }

        protected void openAuthor(DashboardItem item) {
            Author author = new Author();
            author.setId(item.getItemId());
            author.setName(item.getItemName());

            AuthorActivity.start(getActivityInstance(), author);
        }

        /**
         * Opens the main user's profile, not the achievement itself, switched to the achievements
         * tab.
         */
        protected void openAchievements(DashboardItem item) {
            User user = new User();
            user.setId(item.getMainId());
            user.setNick(item.getMainName());
            UserActivity.startUserProfileTab(getActivityInstance(), user, Action.achievements);
        }

        /**
         * Binds achievement rows: the name always opens achievements, while the image checks the
         * item type first, and the action text is always the fixed achieve label.
         */
        private void bindSimpleItem(SimpleViewHolder holder, View convertView, final DashboardItem item) {
            holder.mainName.setText(item.getMainName());
            holder.mainName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(item);
                }
            });
            String imageUrl = AppUtils.userPhotoUrl(item.isMainHasPhoto() ? item.getMainId() : 0);
            loadImage(imageUrl, holder.mainImage, true);
            holder.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(item);
                }
            });

            holder.itemName.setText(item.getItemName());
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAchievements(item);
                }
            });

            // Achievement rows always take their image from achievementImageUrl by item id,
            // whatever the item type.
            imageUrl = AppUtils.achievementImageUrl(item.getItemId());
            loadImage(imageUrl, holder.itemImage);
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getItemType() == DashboardItem.Type.achievement) {
                        openAchievements(item);
                    }
                }
            });

            String dateText = DateFormatter.formatTime(getContext(), item.getTime());

            holder.timeText.setText(dateText);
            holder.actionText.setText(getString(R.string.achieve_lbl));
        }


        /**
         * A new row is inflated and its holder stored as the tag; a recycled row reuses that tag,
         * which is a SimpleViewHolder because the ListView recycles rows per view type.
         */
        private View getSimpleView(int position, View convertView, ViewGroup parent) {
            SimpleViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activities_list_item_simple, parent, false);
                holder = new SimpleViewHolder();
                findSimpleViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (SimpleViewHolder) convertView.getTag();
            }
            DashboardItem item = getItem(position);
            bindSimpleItem(holder, convertView, item);
            return convertView;
        }

        /**
         * Same recycle pattern as getSimpleView, with the rich layout and RichViewHolder.
         */
        private View getRichView(int position, View convertView, ViewGroup parent) {
            RichViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activities_list_item_rich, parent, false);
                holder = new RichViewHolder();
                findRichViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (RichViewHolder) convertView.getTag();
            }
            DashboardItem item = getItem(position);
            bindRichItem(holder, convertView, item);
            return convertView;

        }

        private void findSimpleViews(SimpleViewHolder holder, View view) {
            holder.mainName = (TextView) view.findViewById(R.id.userName);
            holder.mainImage = view.findViewById(R.id.userIcon);
            holder.itemName = view.findViewById(R.id.name);
            holder.itemImage = view.findViewById(R.id.image);
            holder.timeText = view.findViewById(R.id.actTime);
            holder.actionText = view.findViewById(R.id.actText);

        }

        private void findRichViews(RichViewHolder holder, View view) {
            holder.mainName = (TextView) view.findViewById(R.id.userName);
            holder.mainImage = view.findViewById(R.id.userIcon);
            holder.itemName = view.findViewById(R.id.name);
            holder.itemImage = view.findViewById(R.id.image);
            holder.timeText = view.findViewById(R.id.actTime);
            holder.actionText = view.findViewById(R.id.actText);
            holder.ratingBar = view.findViewById(R.id.ratingBar);
            holder.progressBar = view.findViewById(R.id.progressBar);
        }

        @Override
        public int getCount() {
            // items can be null after restoreState when the bundle lacks the key, since
            // getParcelableArrayList returns null then.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, here 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            DashboardItem item = getItem(position);

            int result = 0;
            // Only achievement items use the simple layout; every other type, including unknown
            // ones, gets the rich layout.
            if (item.getItemType() == DashboardItem.Type.achievement) {
                result = 1;
            }

            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            View result = null;
            if (viewType == 1) {
                result = getSimpleView(position, convertView, parent);
            } else {
                result = getRichView(position, convertView, parent);
            }

            return result;
        }

        @Override
        public DashboardItem getItem(int position) {
            // Casts the raw list element, so anything other than a DashboardItem in items throws
            // ClassCastException here.
            return (DashboardItem) items.get(position);
        }
    }

    /**
     * Builds the header once from getUser(); the texts and visibility chosen here stay as they are
     * until the view is rebuilt.
     */
    private View createHeaderView() {
        View result = getLayoutInflater().inflate(R.layout.user_profile_header, lv, false);

        final View expandHint = result.findViewById(R.id.expandHint);
        final View expandButton = result.findViewById(R.id.vwExpand);
        expandButton.setVisibility(View.VISIBLE);

        String aboutText = buildAboutText();
        final TextView tvAbout = (TextView) result.findViewById(R.id.tvAbout);
        tvAbout.setText(aboutText);
        final TextView tvAboutShort = (TextView) result.findViewById(R.id.tvAboutShort);
        tvAboutShort.setText(aboutText);
        // Both about views are measured at the full screen width to compare their heights before
        // layout.
        final int maxWidth = AppUtils.getScreenWidth(getContext());

        // measure the full and the short text to decide whether expanding is needed
        tvAbout.setVisibility(View.VISIBLE);
        // An exact width and an unbounded height give the height each view needs for its text at
        // that width.
        tvAbout.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int fullLabelHeight = tvAbout.getMeasuredHeight();
        tvAbout.setVisibility(View.GONE);
        tvAboutShort.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int shortLabelHeight = tvAboutShort.getMeasuredHeight();

        // For example, a full text measuring 240 px against a short view of 120 px takes this
        // branch: the short view is shown with the expand hint and a tap expands it.
        if (fullLabelHeight > shortLabelHeight && (tvAbout.getVisibility() != View.VISIBLE)) {
            tvAboutShort.setVisibility(View.VISIBLE);
            tvAbout.setVisibility(View.GONE);
            expandHint.setVisibility(View.VISIBLE);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full view starts at the short view's height so the swap between the two
                    // views does not jump.
                    tvAbout.getLayoutParams().height = shortLabelHeight;
                    tvAbout.setVisibility(View.VISIBLE);
                    tvAboutShort.setVisibility(View.GONE);
                    animateHeight(tvAbout, shortLabelHeight, fullLabelHeight, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            expandHint.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removing the listener at the end makes expansion one-way; there is
                            // no collapse.
                            expandButton.setOnClickListener(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });

        } else {
            // When the full text is no taller than the short view it is shown directly at
            // wrap-content height and nothing is clickable.
            tvAboutShort.setVisibility(View.GONE);
            tvAbout.setVisibility(View.VISIBLE);
            tvAbout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandHint.setVisibility(View.GONE);
            expandButton.setOnClickListener(null);
        }

        TextView tvUserPoints = (TextView)result.findViewById(R.id.tvUserPoints);
        // TextUtils.replace swaps each placeholder for the value at the same index and keeps the
        // styling of the template returned by getText.
        String[] values = new String[]{"{points}", "{actual_points}"};
        tvUserPoints.setText(TextUtils.replace(getText(R.string.user_points_text), values,
                new String[] {String.valueOf(getUser().getPoints()),
                        String.valueOf(getUser().getActual_points())}));

        TextView tvReadingInfo = (TextView)result.findViewById(R.id.tvReadingInfo);
        ReadingInfo readingInfo = getUser().getReadingInfo();
        // Shown only when position or length is non-zero; length fills {daysCount} and position
        // fills {percentValue}.
        if (readingInfo != null && (readingInfo.getPosition() != 0 || readingInfo.getLength() != 0)) {
            values = new String[]{"{user}", "{daysCount}", "{percentValue}"};
            tvReadingInfo.setText(TextUtils.replace(getText(R.string.reading_info_text), values,
                    new CharSequence[] {getUser().getName(),
                            String.valueOf(readingInfo.getLength()),
                            String.valueOf(readingInfo.getPosition())}));
            tvReadingInfo.setVisibility(View.VISIBLE);
        } else {
            tvReadingInfo.setVisibility(View.GONE);
        }

        final View vReadingGoal = result.findViewById(R.id.vReadingGoal);
        final View vGoal = result.findViewById(R.id.vGoal);
        final View vEmptyGoal = result.findViewById(R.id.vEmptyGoal);
        TextView tvGoalHeader = result.findViewById(R.id.tvGoalHeader);
        // The goal header takes the current year from the device calendar.
        tvGoalHeader.setText(getString(R.string.my_goal_lbl, Calendar.getInstance().get(Calendar.YEAR)));
        ReadingGoal readingGoal = getUser().getReadingGoal();
        if (readingGoal != null) {
            TextView tvGoal = result.findViewById(R.id.tvGoal);
            ProgressBar pbGoal = result.findViewById(R.id.pbGoal);
            TextView tvGoalPercent = result.findViewById(R.id.tvGoalPercent);

            // 7 read of a goal of 12 gives 58.33, rounded to 58; a goal count of 0 makes the float
            // quotient infinite, or NaN when 0 is also read, which Math.round turns into
            // Integer.MAX_VALUE or 0.
            int goalPercent = Math.round(100f * readingGoal.getReadedCount() / readingGoal.getGoalCount());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString ss = new SpannableString(getString(R.string.read_books_lbl));
            // Only the read books label gets typeface 3 and a 14 dp size; the counts and percent
            // appended after it are plain text.
            Typeface typeface = FontUtils.getTypeface(requireContext(), 3);
            ss.setSpan (new CustomTypefaceSpan("", typeface), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan (new AbsoluteSizeSpan(14, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            ssb.append(" ");
            ssb.append(String.valueOf(readingGoal.getReadedCount()));
            ssb.append("/");
            ssb.append(String.valueOf(readingGoal.getGoalCount()));
            ssb.append(" (");
            ssb.append(String.valueOf(goalPercent));
            ssb.append("%)");
            // The message below the progress bar is derived from the same rounded percent.
            CharSequence progress = ReadingGoalFragment.Companion.formatDaysMessage(requireContext(), goalPercent);
            tvGoal.setText(ssb);
            pbGoal.setProgress(goalPercent);
            tvGoalPercent.setText(progress);

            vGoal.setVisibility(View.VISIBLE);
            vEmptyGoal.setVisibility(View.GONE);
            vReadingGoal.setVisibility(View.VISIBLE);
        } else if (getApp().isLoggedIn() && (getApp().getSession().getAccount().getId() == getUser().getId())) {
            // own profile without a goal: offer to set one
            vEmptyGoal.setVisibility(View.VISIBLE);
            vGoal.setVisibility(View.GONE);
            vReadingGoal.setVisibility(View.VISIBLE);

            // Opens the goal settings screen; its result returns through onActivityResult with
            // request code 15.
            result.findViewById(R.id.btnOpenReadingGoalPopup).setOnClickListener(v -> openReadingGoalSettings(v));
        } else {
            vReadingGoal.setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Grows a view from startHeight to fullHeight in pixels, then leaves it at wrap-content
     * height.
     */
    private void animateHeight(final View view, final int startHeight, final int fullHeight, Animation.AnimationListener listener) {

        // Re-measures at the current width so the view has a valid measurement before its height
        // is forced.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.getLayoutParams().height = startHeight;
        view.setVisibility(View.VISIBLE);

        // The duration is twice the target height in dp, so 240 px at density 2 gives 120 dp and
        // 240 ms.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height is interpolated linearly, so from 120 to 240 at time 0.5 it is 180; on
                // the last frame wrap-content lets the view resize later without clipping.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (startHeight + (fullHeight - startHeight) * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // duration scales with the target height in dp
        a.setDuration((int) (fullHeight / view.getContext().getResources().getDisplayMetrics().density) * 2);
        a.setAnimationListener(listener);

        view.startAnimation(a);
    }


    /**
     * The user's own about text is used when non-empty; otherwise a sentence is built from the
     * join date, read and want-to-read counts, rating and comment counts, and the city.
     */
    private String buildAboutText() {
        if (getUser().getAbout() != null && !getUser().getAbout().isEmpty()) {
            return getUser().getAbout();
        }

        StringBuilder sb = new StringBuilder();
        String fromDate = getString(R.string.from_date_lbl);
        fromDate = fromDate.replace("{fromDate}", DateFormatter.formatDate(getUser().getRegister_time(), DateFormatter.DATE_FORMAT));
        sb.append(fromDate).append(" ");
        // With 5 books read and 0 wanted this appends the already-read label and then the no-book
        // ending; with no books read the whole part is skipped.
        if (getUser().getReadedCount() > 0) {
            String readMore = getString(R.string.already_read_lbl).replace("{readedCount}", String.valueOf(getUser().getReadedCount()));
            sb.append(readMore);
            if (getUser().getWantReadCount() == 0) {
                sb.append(getString(R.string.and_want_no_book));
            } else {
                String read = getString(R.string.and_want_too_lbl).replace("{wantReadCount}", String.valueOf(getUser().getWantReadCount()));
                sb.append(read);
            }
        }
        // Ratings follow the same pattern, and the comments ending is chosen by whether the
        // comment count is zero.
        if (getUser().getRatingCount() > 0) {
            if (sb.length() > 0)
                sb.append(" ");
            String rated = getString(R.string.rated_lbl).replace("{ratingCount}", String.valueOf(getUser().getRatingCount()));
            sb.append(rated);
            if (getUser().getCommentCount() == 0) {
                sb.append(getString(R.string.comments_just_ratings));
            } else {
                String commented = getString(R.string.commented_books_lbl).replace("{commentCount}", String.valueOf(getUser().getCommentCount()));
                sb.append(commented);
            }
        }
        if (getUser().getCity() != null && !getUser().getCity().isEmpty()) {
            sb.append(" ");
            String commented = getString(R.string.from_city_lbl).replace("{city}", getUser().getCity());
            sb.append(commented);
        }
        return sb.toString();
    }

    /**
     * The footer shows the load-more label while pages remain and is removed once allLoaded is
     * set.
     */
    private View createFooterView() {
        View result = LayoutInflater.from(getActivity()).
                inflate(R.layout.tiles_footer, lv, false);
        TextView footerText = result.findViewById(R.id.footerText);
        footerText.setText(R.string.load_after_lbl);

        return result;
    }

    /**
     * The adapter is created before the header, and the header and footer are added before
     * setAdapter, which older Android versions require.
     */
    private void setupListView() {
        setContentLayout(R.layout.list_layout);
        lv = (ListView) findView(R.id.listView);
        lv.setHeaderDividersEnabled(false);
        lv.setFooterDividersEnabled(false);
        lv.setSelector(R.drawable.list_selector_bg);
        lv.setOnItemClickListener(this);

        adapter = new DashboardAdapter(getActivityInstance());

        headerView = createHeaderView();
        footerView = createFooterView();

        lv.addHeaderView(headerView);

        lv.addFooterView(footerView);

        lv.setAdapter(adapter);
        // The listener is registered last; with an empty feed the header and footer alone give 0 +
        // 2 visible rows against 2 × 0.8 = 1.6, so the first scroll report loads page 0.
        lv.setOnScrollListener(this);

    }

    private boolean isAllLoaded() {
        return allLoaded;
    }


    @Override
    public void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        // State is restored before the list is built, so the adapter and the footer removal see
        // the restored items and flags.
        restoreState(savedInstanceState);
        setupListView();
    }

    private void openReadingGoalSettings(View view) {
        // Request code 15 is the value onActivityResult checks before reloading the profile.
        MyBooklistSettingsActivity2.Companion.launchWithTab(requireActivity(), 15, MyBooklistSettingsActivity2.Tab.ReadingGoal);
    }

    @Override
    public boolean canScrollUp() {
        return lv == null || lv.getChildCount() <= 0 || lv.getChildAt(0).getTop() == 0;
    }

    @Override
    public void onResponse(Response response) {
        // 100 marks the activities page request
        if (response.getRequest().getTimeout() == 100) {
            // The handler appends the page and clears loadingMore.
            new ActivitiesResponseHandler(response).process();
        }
    }

    public void removeFooterIfAllLoaded() {
        // The footer count check keeps the removal from running again once the footer is gone.
        if (isAllLoaded() && lv.getFooterViewsCount() > 0) {
            lv.removeFooterView(footerView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A changed reading goal makes the host reload; the cast means this fragment expects to
        // sit inside UserActivity.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            ((UserActivity)getActivity()).reload();
        }
    }

    private void loadNextPage() {
        // Sends nothing after the last page or while a request is still in flight.
        if (!isAllLoaded() && !loadingMore) {
            loadingMore = true;
            String url = ACTIVITIES_URL + String.valueOf(getUser().getId());
            Request request = new Request(url);
            // Timeout 100 also serves as the tag onResponse matches to route the reply.
            request.setTimeout(100);
            request.setMethod(1);
            // The first request sends page 0; the handler advances page only after items arrive.
            request.putParam("page", String.valueOf(page));
            executeRequest(request);
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        items.size();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers a fragment restored with allLoaded already true, where no response will come to
        // remove the footer.
        removeFooterIfAllLoaded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreState.
        outState.putBoolean("isAllLoaded", allLoaded);
        outState.putBoolean("loadingMore", loadingMore);
        outState.putParcelableArrayList("items", items);
        outState.putInt("page", page);
    }

    @Override
    public void onScroll(AbsListView lw, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // load the next page once 80% of the list has been scrolled
        if ((firstVisibleItem + visibleItemCount)  >  totalItemCount * 0.8) {
            loadNextPage();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        allLoaded = savedInstanceState.getBoolean("isAllLoaded");
        loadingMore = savedInstanceState.getBoolean("loadingMore");
        // The saved list replaces the field entirely; getCount covers the case where the key is
        // missing and this returns null.
        items = savedInstanceState.getParcelableArrayList("items");
        page = savedInstanceState.getInt("page");
    }

}
