/*
 * Pairs each ranking with its title string. The constant's name serves as both the reply key and
 * the request parameter, so each constant must stay spelled exactly as the server spells it, e.g.
 * mostReadedBooks.
 */
package app.ranking;

import com.lanrodex.R;

/**
 * The book rankings (ladders) the server keeps. The constant's name is the ranking's key in the
 * server's replies and its "type" parameter.
 */
public enum RankingType {
    topRatedBooks(R.string.ranking_top_rated_books),
    favoriteBooks(R.string.ranking_favorite_books),
    mostReadedBooks(R.string.ranking_most_readed_books),
    newestBooks(R.string.ranking_newest_books),
    worstBooks(R.string.ranking_worst_books);

    private final int titleRes;

    RankingType(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /** Key of this ranking's ladder in the preview reply. */
    public String getServerKey() {
        return name();
    }

    /** Value of the "type" parameter that asks for this ranking. */
    public String getParamValue() {
        return name();
    }
}
