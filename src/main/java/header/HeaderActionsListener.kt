package header

import app.author.AuthorTabFragment

/**
 * What the author page's header asks of its screen: the author it shows and its buttons.
 */
interface HeaderActionsListener : AuthorTabFragment.AuthorHost {
    fun onFollowClick()
    fun onUnfollowClick()
    fun onFollowersClick()
    fun onMoreClick()
    fun onRatingsClick()
}
