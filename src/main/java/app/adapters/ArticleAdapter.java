/*
 * Supplies list rows for articles owned by a host object. The adapter keeps no copy of them: it
 * calls host.getArticles() again on every count and item lookup, so it sees the host's current
 * list each time the list view asks. Each article's type picks one of two row layouts. Reviews get
 * a layout with a book name and content capped at five lines. Every other type gets the plain
 * article layout. Both paths inflate only when no recycled view is given, cache the child views in
 * a holder stored as the view's tag, and then rebind every field for the current article.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.files.DateFormatter;

import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class ArticleAdapter extends BaseImageAdapter {

    /**
     * Source of the article list. Its getArticles() may return null, which getCount treats as an
     * empty list.
     */
    ArticleListHost host;

    public ArticleAdapter(Context context, ArticleListHost dataSource) {
        super(context);
        this.host = dataSource;
    }

    @Override
    public Article getItem(int i) {
        return (Article) host.getArticles().get(i);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list shows nothing instead of failing on size().
        return host.getArticles() == null ? 0 : host.getArticles().size();
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Declares one view type per Article.Type constant, matching getItemViewType, which
        // returns the ordinal. For example, with three constants the valid types are 0 to 2 and
        // the count is 3. The list view then hands back only a recycled view of the same type,
        // which is what lets the holder casts in the two bind methods succeed.
        return Article.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().ordinal();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Article article = getItem(i);

        // Only the review type gets the review layout; any other type is drawn with the article
        // layout.
        if(article.getType() == Article.Type.review) {
            return bindReviewRow(article, view, viewGroup);
        } else {
            return bindArticleRow(article, view, viewGroup);
        }
    }

    private View bindArticleRow(Article article, View view, ViewGroup viewGroup) {
        ArticleHolder holder;

        // A null view means there is nothing to recycle, so the row is inflated and its child
        // views are looked up once; recycled rows reuse the holder from the tag.
        if(view == null) {
            view = inflater.inflate(R.layout.publisher_article_list_item, viewGroup, false);
            holder = new ArticleHolder();

            holder.photoContainer = view.findViewById(R.id.photoContainer);
            holder.photo = view.findViewById(R.id.photo);
            holder.title = view.findViewById(R.id.title);
            holder.date = view.findViewById(R.id.date);
            holder.content = view.findViewById(R.id.content);

            view.setTag(holder);
        } else {
            holder = (ArticleHolder) view.getTag();
        }

        // Visibility is set in both branches because a recycled row may come from an article that
        // had a photo; without the GONE branch its container would stay visible.
        if(article.hasPhoto()) {
            holder.photoContainer.setVisibility(View.VISIBLE);
            loadImage(article, holder.photo);
        } else {
            holder.photoContainer.setVisibility(View.GONE);
        }
        holder.title.setText(article.getTitle());
        holder.date.setText(DateFormatter.formatTime(article.getTime(), DateFormatter.timePattern));
        holder.content.setTextHtml(article.getContent(), true);

        return view;
    }

    private View bindReviewRow(Article article, View view, ViewGroup viewGroup) {
        ReviewHolder holder;

        if(view == null) {
            view = inflater.inflate(R.layout.publisher_review_list_item, viewGroup, false);
            holder = new ReviewHolder();

            holder.photoContainer = view.findViewById(R.id.photoContainer);
            holder.photo = view.findViewById(R.id.photo);
            holder.title = view.findViewById(R.id.title);
            holder.date = view.findViewById(R.id.date);
            holder.bookName = view.findViewById(R.id.book);
            holder.content = view.findViewById(R.id.content);
            // Ellipsis and line limit are set only at inflation because they stay on the view
            // across recycling, so every review shows at most five lines ending in an ellipsis.
            holder.content.setEllipsize(TextUtils.TruncateAt.END);
            holder.content.setMaxLines(5);

            view.setTag(holder);
        } else {
            holder = (ReviewHolder) view.getTag();
        }

        if(article.hasPhoto()) {
            holder.photoContainer.setVisibility(View.VISIBLE);
            loadImage(article, holder.photo);
        } else {
            holder.photoContainer.setVisibility(View.GONE);
        }
        holder.title.setText(article.getTitle());
        holder.date.setText(DateFormatter.formatTime(article.getTime(), DateFormatter.timePattern));
        // Reads the name through getBook(), so a review row needs its article to carry a book.
        holder.bookName.setText(article.getBook().getName());
        holder.content.setTextHtml(article.getContent(), true);

        return view;
    }

    /**
     * Caches the child views of an article row so findViewById runs once per inflated view instead
     * of on every bind.
     */
    private static class ArticleHolder {
        View photoContainer;
        ImageView photo;
        TextView title;
        TextView date;
        TextView content;
    }

    private static class ReviewHolder {
        View photoContainer;
        ImageView photo;
        TextView title;
        TextView date;
        TextView bookName;
        TextView content;
    }

    /**
     * Implemented by the owner of the articles. The raw ArrayList is cast to Article one element
     * at a time in getItem.
     */
    public interface ArticleListHost {
        ArrayList getArticles();
    }
}
