/*
 * Lists the forum's sections, each tied to the fragment class that shows it and to string
 * resources for its title and description.
 */
package forum;

import com.lanrodex.R;

public enum  ForumSection {
    overview(OverviewForumFragment.class, R.string.forum_section_recent, R.string.forum_section_recent_description),
    books(BooksForumFragment.class, R.string.forum_section_books, R.string.forum_section_books_description),
    authors(AuthorsForumFragment.class, R.string.forum_section_authors, R.string.forum_section_authors_description),
    questions(QuestionsForumFragment.class, R.string.forum_section_q_and_a, R.string.forum_section_q_and_a_description),
    others(OthersForumFragment.class, R.string.forum_section_others, R.string.forum_section_others_description),
    games(GamesForumFragment.class, R.string.forum_section_games, R.string.forum_section_games_description);

    /**
     * Created reflectively by createFragment, so each class must extend BaseForumFragment and have
     * an accessible no-argument constructor.
     */
    Class fragmentClass;
    int titleRes;
    int descriptionRes;

    ForumSection(Class fragmentClass, int titleRes,
                 int descriptionRes) {

        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    /**
     * Builds a new fragment on every call through the no-argument constructor. If instantiation
     * fails, the stack trace is printed and null is returned, so callers must handle null.
     */
    public BaseForumFragment createFragment(){
        try {
            return (BaseForumFragment) fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }
}
