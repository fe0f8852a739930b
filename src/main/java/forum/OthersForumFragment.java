/*
 * Others section of the forum: topics load from the 'others' alias, and onResponse only hands
 * replies to TopicForumFragment.
 */
package forum;

import com.lanrodex.booxylibrary.connection.Response;

public class OthersForumFragment extends TopicForumFragment {
    @Override
    public String getTopicsAlias(){
        return "others";
    }

    @Override
    public ForumSection getSection() {
        return ForumSection.others;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }
}
