/*
 * Questions section of the forum: topics load from the 'questions' alias, and onResponse only
 * hands replies to TopicForumFragment.
 */
package forum;

import com.lanrodex.booxylibrary.connection.Response;

public class QuestionsForumFragment extends TopicForumFragment {

    @Override
    public String getTopicsAlias(){
        return "questions";
    }

    @Override
    public ForumSection getSection() {
        return ForumSection.questions;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }
}
