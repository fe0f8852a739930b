/*
 * Contract that the profile screen implements for the user card. The card reads the user and the
 * own-profile flag and forwards each button tap, leaving the handling to the implementer.
 */
package details;

import com.lanrodex.booxylibrary.entities.User;

/**
 * The user profile as its card (UserCardPresenter) sees it: the user shown, whether it is the
 * signed-in user's own profile, and the card's buttons.
 */
public interface UserCardCallback {
    User getUser();

    boolean isOwnProfile();

    void onBottomLayoutClick();

    void onFollowersCountClick();

    void onFollowingCountClick();

    void onImageSixClick();

    void onImageOneClick();

    void onFollowClick();

    void onFollowingClick();

    void onRemoveFriendClick();

    void onReportClick();
}
