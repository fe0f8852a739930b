/*
 * Lists an author's shop items in a RecyclerView and handles the adapter's callbacks. onViewReady
 * first filters the author's items, then sets the layout and builds the adapter with this fragment
 * as its Callback. getShopItems, getBook and getComparisonItems just return fields. An item click
 * opens the add-to-cart dialog for a logged-in user and the login dialog otherwise.
 */
package app.author

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.ShopItemAdapter3

import com.lanrodex.R
import com.lanrodex.activities.AntigItemDetailActivity
import com.lanrodex.activities.BuyingAddToCartInfoDialogActivity
import com.lanrodex.activities.LoginDialogActivity
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.comparator.ComparatorProduct
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemType
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio

class ShopItemsFragment(
): AuthorTabFragment(), ShopItemAdapter3.Callback {

    /**
     * Both lateinit fields are set only in setupRecyclerView, so calling isScrolledToTop before
     * onViewReady throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ShopItemAdapter3
    private var filteredShopItems: List<ShopItem>? = null
    private var book: Book? = null
    private var shopItems: List<ComparatorProduct>? = null
    private var loadingFinished: Boolean = false


    /**
     * Runs from onViewReady after setContentLayout, so the recycler view is looked up once the
     * layout is in place.
     */
    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view) as RecyclerView
        val activity = getActivityInstance()
        adapter = ShopItemAdapter3(activity, this)
        recyclerView.adapter = adapter
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        // This is null when the author has no shop items, and entries of type Unknown are dropped.
        // It is set before setupRecyclerView, so getShopItems already returns the list once the
        // adapter exists.
        filteredShopItems = getAuthor().getShopItems()?.filter { it.getType() != ShopItemType.Unknown  }
        setContentLayout(R.layout.fragment_shop_items)
        setupRecyclerView()
    }

    override fun onItemSelected(shopItem: ShopItem) {
    }

    override fun isScrolledToTop(): Boolean {
        // The result is true only if the first item is completely visible. A null layout manager
        // gives false, and so does an empty list, where the position is NO_POSITION (-1). A
        // manager that is not a LinearLayoutManager makes the cast throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        return layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
    }

    override fun isLoading(): Boolean {
        return loadingFinished;
    }

    override fun onBookClick() {
    }

    override fun onItemClick(shopItem: ShopItem) {
        // A user who is not logged in goes to the login dialog, and the clicked item is not passed
        // along.
        if (getApp().isLoggedIn()) {
            BuyingAddToCartInfoDialogActivity.launchFromFragment(this, shopItem)
        } else {
            LoginDialogActivity.launch(activity)
        }
    }

    override fun onPlayClick(shopItem: ShopItemAudio) {
    }

    override fun getBook(): Book? {
        return book
    }

    override fun getComparisonItems(): List<ComparatorProduct>? {
        return shopItems
    }
    override fun getShopItems(): List<ShopItem>? {
        return filteredShopItems
    }

    override fun onOpenUrl(url: String) {
    }

    override fun onPrinovioDetailClick(detail: ShopItemDetailPrinovio) {
        // Only the detail's id is passed, and requireContext throws if the fragment is detached.
        startActivity(AntigItemDetailActivity.createIntent(requireContext(), detail.getId()))
    }
}
