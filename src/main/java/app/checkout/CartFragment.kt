/*
 * Shows the shared ShoppingCart2 and redraws only when its LiveData emits. Each emission either
 * shows the empty state or rebuilds the item rows and the formatted total. A row's remove callback
 * acts on ShoppingCart2 directly, not on the view. The close button finishes the activity and
 * resets the cart, while checkout hands off to goToNextStep.
 */
package app.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.adapters.ShopItemAdapter2
import app.ui.binding.PickerDialogBinding

import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem
import com.lanrodex.entities.shoppingCart.ShoppingCart2

import app.payment.BaseFragment

class CartFragment() : BaseFragment<PickerDialogBinding>() {
    private fun renderShopItems(shopItems: List<ShopItem>) {
        // Clearing first stops each emission from adding rows on top of those from an earlier
        // render.
        binding.secondLayout.removeAllViews()
        for (shopItem in shopItems) {
            binding.secondLayout.addView(
                ShopItemAdapter2.createView(
                    shopItem,
                    binding.secondLayout,
                    true
                ) { item -> removeItem(item) }
            )
        }
    }

    private fun removeItem(item: ShopItem) {
        ShoppingCart2.removeShopItem(item)
    }

    private fun bindListeners() {
        binding.secondaryButton.setOnClickListener { view: View -> onCloseCartClicked(view) }
        binding.primaryButton.setOnClickListener { view: View -> onCheckoutClicked(view) }
    }

    private fun onCloseCartClicked(view: View) {
        requireActivity().finish()
        // finish only requests the activity's end and does not return early, so the shared cart is
        // still reset after it.
        ShoppingCart2.reset()
    }

    private fun onCheckoutClicked(view: View) {
        goToNextStep()
    }

    private fun onCartChanged(cart: ShoppingCart2?) {
        updateCart(cart)
    }

    private fun updateCart(cart: ShoppingCart2?) {
        // A null cart and a cart with no items both lead to the empty state, where the scroll view
        // is gone and firstLayout is shown.
        if (cart == null || cart.shopItems.isEmpty()) {
            showEmptyState()
        } else
            showCart(cart)
    }

    private fun showEmptyState() {
        binding.scrollView.visibility = View.GONE
        binding.firstLayout.visibility = View.VISIBLE
    }

    private fun showCart(cart: ShoppingCart2) {
        binding.scrollView.visibility = View.VISIBLE
        binding.firstLayout.visibility = View.GONE
        renderShopItems(cart.shopItems)
        val currency: Currencies = cart.currency
        // The total is formatted with the cart's own currency, not a fixed one.
        binding.titleTextView.text = currency.formatPriceValue(cart.overallPrice)
    }

    override fun createBinding(layoutInflater: LayoutInflater, container: ViewGroup?): PickerDialogBinding {
        return PickerDialogBinding.inflate(layoutInflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        // Tying the observer to viewLifecycleOwner stops callbacks once the view is destroyed, so
        // binding is not touched afterwards. LiveData also delivers any current value when the
        // view starts.
        ShoppingCart2.data.observe(viewLifecycleOwner) { cart: ShoppingCart2? -> onCartChanged(cart) }
    }

    companion object {
        private val tag = CartFragment::class.java.simpleName
    }
}
