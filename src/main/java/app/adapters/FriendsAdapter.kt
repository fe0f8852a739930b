/*
 * Renders friend rows whose data comes from listener.getFriends() on every call, so the listener
 * owns the list and the count and items follow it directly. Each row shows the friend's avatar,
 * online indicator and nick. Up to three reading books fill fixed panels with cover, name and
 * progress, and a "+N" label appears when more remain. resetViews hides the optional parts before
 * each bind, so a recycled row does not keep panels from the previous friend. Taps on the row, the
 * panels and the label go back to the listener as friend, book and user callbacks.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DownloadRowBinding as FriendsAdapterItemBinding
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Friend
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter

class FriendsAdapter(context: Context, val listener: FriendsListener) : BaseImageAdapter(context) {
    /**
     * Indexes straight into the listener's list, so the position must be below getCount, which
     * reads the same list.
     */
    override fun getItem(i: Int): Friend {
        return listener.getFriends()[i]
    }

    override fun getCount(): Int {
        return listener.getFriends().size
    }

    override fun getItemId(position: Int): Long {
        // The row id is the friend's user id, widened to Long.
        return getItem(position).user.id.toLong()
    }

    override fun getView(position: Int, v: View?, vg: ViewGroup?): View {
        val binding: FriendsAdapterItemBinding
        val row: View
        val item = getItem(position)

        if (v == null) { // reuse views
            binding = FriendsAdapterItemBinding.inflate(inflater, vg, false)
            row = binding.root
            row.tag = binding
        } else {
            row = v
            // Only rows inflated by this adapter carry this binding type in their tag, so any
            // other convert view fails the cast.
            binding = v!!.tag as FriendsAdapterItemBinding
        }

        bindFriend(binding, item)

        return row
    }

    private fun bindFriend(binding: FriendsAdapterItemBinding, friend: Friend) {
        loadImage(friend.user, binding.fifthIcon)
        // Visibility is set in both branches, so a recycled row never keeps the online state of
        // another friend.
        binding.indicatorIsOnline.setVisibility(if (friend.user.isOnline) View.VISIBLE else View.GONE)
        binding.subtitleText.text = friend.user.nick
        binding.fourthIcon.setOnClickListener { v -> listener!!.onFriendClick(friend) }

        // Must run before the panels are filled: each later step only turns views on, never off.
        resetViews(binding)
        // A size is never negative, so this shows statusText whenever readingBooks is non-null,
        // even when the list is empty.
        if (friend.readingBooks != null && friend.readingBooks.size >= 0) {
            binding.statusText.visibility = View.VISIBLE

            // The checks build on one another: with 2 books, the first and second panels are
            // filled and the third stays hidden from resetViews.
            if (friend.readingBooks.size >= 1) {
                binding.firstPanel.visibility = View.VISIBLE
                binding.firstPanel.setOnClickListener { listener!!.onBookClick(friend.readingBooks[0].book) }
                loadImage(friend.readingBooks[0].book, binding.firstIcon)
                // A book without reading progress is set to 0, which also overwrites any progress
                // left on a recycled row.
                if (friend.readingBooks[0].book.readingProgress != null) {
                    binding.firstProgress.setProgress(friend.readingBooks[0].book.readingProgress.progressAsPercent)
                } else {
                    binding.firstProgress.setProgress(0)
                }
                binding.firstText.text = friend.readingBooks[0].book.name
            }
            if (friend.readingBooks.size >= 2) {
                binding.secondPanel.visibility = View.VISIBLE
                binding.secondPanel.setOnClickListener { listener!!.onBookClick(friend.readingBooks[1].book) }
                loadImage(friend.readingBooks[1].book, binding.secondIcon)
                if (friend.readingBooks[1].book.readingProgress != null) {
                    binding.secondProgress.setProgress(friend.readingBooks[1].book.readingProgress.progressAsPercent)
                } else {
                    binding.secondProgress.setProgress(0)
                }
                binding.secondText.text = friend.readingBooks[1].book.name
            }
            if (friend.readingBooks.size >= 3) {
                binding.thirdPanel.visibility = View.VISIBLE
                binding.thirdPanel.setOnClickListener { listener!!.onBookClick(friend.readingBooks[2].book) }
                loadImage(friend.readingBooks[2].book, binding.thirdIcon)
                if (friend.readingBooks[2].book.readingProgress != null) {
                    binding.thirdProgress.setProgress(friend.readingBooks[2].book.readingProgress.progressAsPercent)
                } else {
                    binding.thirdProgress.setProgress(0)
                }
                binding.thirdText.text = friend.readingBooks[2].book.name
            }
            // The label counts the books beyond the three panels: with 5 books it reads "+2", and
            // tapping it opens the friend's user.
            if (friend.readingBooks.size >= 4) {
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.setOnClickListener { listener!!.onUserClick(friend.user) }
                binding.titleText.text = String.format("+%d", friend.readingBooks.size - 3)
            }
        }
    }

    private fun resetViews(binding: FriendsAdapterItemBinding) {
        binding.statusText.visibility = View.GONE
        binding.firstPanel.visibility = View.GONE
        binding.secondPanel.visibility = View.GONE
        binding.thirdPanel.visibility = View.GONE
        binding.titleText.visibility = View.GONE
    }

    /**
     * getFriends is called on every getCount and getItem, so it should return the same list
     * between calls for positions to stay valid.
     */
    interface FriendsListener {
        fun getFriends(): List<Friend>

        fun onFriendClick(friend: Friend)

        fun onBookClick(book: Book)

        fun onUserClick(user: User)
    }
}
