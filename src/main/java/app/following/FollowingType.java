/*
 * Names the five kinds of followed content shown as tabs, each with a tab title string resource.
 * createFragment builds the matching list fragment and gives it the related list from a Following
 * object, and getTitleRes returns the title.
 */
package app.following;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Following;

public enum FollowingType {
    books(BookListFragment.class, R.string.following_book_tab),
    authors(BookListFragment.class, R.string.following_author_tab),
    forumTopics(BookListFragment.class, R.string.following_forum_topic_tab),
    publishers(BookListFragment.class, R.string.following_publisher_tab),
    externalBlogs(ExternalBlogListFragment.class, R.string.following_external_blog_tab);

    private Class itemClass;
    private int titleResId;

    FollowingType(Class clazz, int titleResId) {
        this.itemClass = clazz;
        this.titleResId = titleResId;
    }

    public FollowingListFragment createFragment(Following following) {
        // Each constant has its own case, so the null after the switch is returned only for a
        // constant added without a case. The list is handed over before the fragment is attached,
        // so its adapter finds it when the view is built.
        switch (this) {
            case books:
                final BookListFragment bookListFragment = new BookListFragment();
                bookListFragment.setItems(following.getBooks());
                return bookListFragment;
            case authors:
                final AuthorListFragment authorListFragment = new AuthorListFragment();
                authorListFragment.setItems(following.getAuthors());
                return authorListFragment;
            case externalBlogs:
                final ExternalBlogListFragment externalBlogFragment = new ExternalBlogListFragment();
                externalBlogFragment.setItems(following.getExternalBlogs());
                return externalBlogFragment;
            case forumTopics:
                final TopicListFragment topicListFragment = new TopicListFragment();
                topicListFragment.setItems(following.getForumTopics());
                return topicListFragment;
            case publishers:
                final PublisherListFragment publisherListFragment = new PublisherListFragment();
                publisherListFragment.setItems(following.getPublishers());
                return publisherListFragment;
        }
        return null;
    }

    /**
     * Returns the string resource id passed to the constructor for this constant.
     */
    public int getTitleRes() {
        return titleResId;
    }
}
