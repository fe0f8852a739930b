/*
 * Builds list rows for external blog posts held by a host and sends user actions back to that
 * host. Tapping the photo or the title reports the post as opened. The follow or unfollow button
 * reports a follow change. The adapter reads host.getPosts() on every call and keeps no list of
 * its own. Each bind sets the text, image, click listeners and visibilities again for the current
 * post, so a recycled row does not keep the previous post's state.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import app.files.DateFormatter;

import com.lanrodex.booxylibrary.entities.ExternalBlogPost;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class BlogPostAdapter extends BaseImageAdapter {

    BlogPostHost host;

    public BlogPostAdapter(Context context, BlogPostHost host) {
        super(context);

        this.host = host;
    }

    /**
     * Shared target of the photo and title clicks, so both report an opened post the same way.
     */
    private void onPostClick(ExternalBlogPost post) {
        host.onPostOpened(post);
    }

    @Override
    public ExternalBlogPost getItem(int i) {
        return (ExternalBlogPost) host.getPosts().get(i);
    }

    @Override
    public int getCount() {
        return host.getPosts().size();
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Declared final so the anonymous listeners below can capture it. Because every bind
        // installs new listeners, a recycled row reports the post it shows now.
        final ExternalBlogPost post = getItem(i);

        BlogPostRowHolder holder;

        if(view == null) {
            view = inflater.inflate(R.layout.external_blog_post_list_item, viewGroup, false);

            holder = new BlogPostRowHolder();
            holder.photo = view.findViewById(R.id.photo);
            holder.title = view.findViewById(R.id.title);
            holder.date = view.findViewById(R.id.date);
            holder.blogName = view.findViewById(R.id.blogName);
            holder.recommendedBadge = view.findViewById(R.id.recommendedBadge);
            holder.excerpt = view.findViewById(R.id.content);

            view.setTag(holder);
        } else {
            holder = (BlogPostRowHolder) view.getTag();
        }

        loadImage(post.getPhoto(), holder.photo);
        // Replaces any listener left from the row's previous post.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostClick(post);
            }
        });

        holder.title.setText(post.getName());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostClick(post);
            }
        });
        holder.date.setText(DateFormatter.formatTime(post.getTime(), DateFormatter.timePattern));
        holder.blogName.setText(post.getExternalBlog().getName());
        // Html.fromHtml turns the post's HTML text into styled text for the excerpt.
        holder.excerpt.setText(Html.fromHtml(post.getText()));

        // These two buttons are not cached in the holder, so they are looked up again on every
        // bind.
        View followButton = view.findViewById(R.id.follow);
        View unfollowButton = view.findViewById(R.id.unfollow);

        // The follow state comes from the post's blog. INVISIBLE, not GONE, keeps the hidden
        // button's space, so the row layout does not shift between the two states.
        if(post.getExternalBlog().isFollowing()) {
            followButton.setVisibility(View.INVISIBLE);
            unfollowButton.setVisibility(View.VISIBLE);

            // Only the visible button gets a new listener; the hidden one keeps any listener from
            // an earlier bind while it is hidden.
            unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.onUnfollow(post);
                }
            });
        } else {
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.INVISIBLE);

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.onFollow(post);
                }
            });
        }

        // Both branches set the badge so a recycled row never keeps a badge from a recommended
        // post.
        if(post.isRecommended()) {
            holder.recommendedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.recommendedBadge.setVisibility(View.GONE);
        }

        return view;
    }

    private static class BlogPostRowHolder {
        ImageView photo;
        TextView title;
        TextView date;
        TextView blogName;
        View recommendedBadge;
        TextView excerpt;
    }

    /**
     * Implemented by the screen that owns the posts; it supplies the list and handles opening and
     * follow changes.
     */
    public interface BlogPostHost {
        ArrayList getPosts();
        void onUnfollow(ExternalBlogPost post);
        void onFollow(ExternalBlogPost post);
        void onPostOpened(ExternalBlogPost post);
    }
}
