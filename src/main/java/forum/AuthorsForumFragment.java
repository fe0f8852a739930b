/*
 * Authors section of the forum: topics load from the 'authors' alias, and onResponse only hands
 * replies to TopicForumFragment.
 */
package forum;

import com.lanrodex.booxylibrary.connection.Response;

public class AuthorsForumFragment extends TopicForumFragment {
    @Override
    public String getTopicsAlias(){
        return "authors";
    }

    @Override
    public ForumSection getSection() {
        return ForumSection.authors;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }
}
