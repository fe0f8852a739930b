/*
 * Games section of the forum: topics load from the 'games' alias.
 */
package forum;

public class GamesForumFragment extends TopicForumFragment {
    @Override
    public String getTopicsAlias(){
        return "games";
    }

    @Override
    public ForumSection getSection() {
        return ForumSection.games;
    }
}
