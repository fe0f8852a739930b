/*
 * Books section of the forum: topics load from the 'books' alias, and onResponse only hands
 * replies to TopicForumFragment.
 */
package forum;

import com.lanrodex.booxylibrary.connection.Response;

public class BooksForumFragment extends TopicForumFragment {

    @Override
    public String getTopicsAlias(){
        return "books";
    }

    @Override
    public ForumSection getSection() {
        return ForumSection.books;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }
}
