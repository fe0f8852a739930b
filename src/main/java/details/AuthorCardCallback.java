/*
 * Implemented by the host screen; the card only pulls the author and forwards taps, and leaves all
 * handling to the implementer.
 */
package details;

import com.lanrodex.booxylibrary.entities.Author;

/**
 * The author screen as its card (AuthorCardPresenter) sees it: the author shown and the card's
 * buttons.
 */
public interface AuthorCardCallback {
    Author getAuthor();

    void onRatingClick();

    void onRatingRowClick();

    void onFollowersCountClick();

    void onFollowClick();

    void onFollowingClick();
}
