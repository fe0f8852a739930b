/*
 * Keeps a single app-wide shopping cart in a LiveData held by the companion object and mirrors
 * every change into a Gson-backed preference store, so the cart outlives process restarts for a
 * limited validity window. Each mutator reads the current value (or a fresh cart when it is null),
 * builds a changed copy and hands it to setValue, which publishes it and then persists it. On
 * first access the companion restores the stored cart, discarding it when it is empty, expired or
 * of an older version. Instance properties derive totals, discounted totals, delivery needs and
 * currency from the items and billing data.
 */
package com.lanrodex.entities.shoppingCart

import database.PreferenceStore
import util.PercentRounder
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanrodex.app.App
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPrinovio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemNewBook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPalmbook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemType
import com.lanrodex.entities.shop.Order
import com.google.gson.GsonBuilder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class ShoppingCart2(
    val version: Int = VERSION,
    val validUntil: Date,
    val shopItems: ArrayList<ShopItem> = arrayListOf(),
    val billingInformation: BillingInformation,
    val createdOrder: Order? = null
) {
    companion object {
        private const val CART_VALIDITY_DAYS = 7
        private const val VERSION = 2
        private const val TAG = "ShoppingCart2"

        private const val PREFS_KEY_STEP = "buyingCartPageOrdinal"

        private const val COMPLEX_PREFERENCES_NAME = "ShoppingCartPref"

        /**
         * Builds a new store on every call; the ShopItem adapter is registered so the polymorphic
         * item list can be written and read back as its concrete subtypes.
         */
        private fun getComplexPreferences(): PreferenceStore {

            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(ShopItem::class.java, ShopItem.GsonSerializerDeserializerAdapter())
            val gson = gsonBuilder.create()

            return PreferenceStore.getComplexPreferences(
                App.appContext,
                COMPLEX_PREFERENCES_NAME,
                Context.MODE_PRIVATE,
                gson
            )
        }

        /**
         * A null cart deletes the stored entry instead of writing null, which is how reset clears
         * persistence.
         */
        private fun persistantStore(cart: ShoppingCart2?) {
            Log.d(TAG, "persistantStore: ")
            val sharedPreferences = getComplexPreferences()

            if (cart != null) sharedPreferences.putObject(TAG, cart)
            else sharedPreferences.remove(TAG)

            sharedPreferences.commit()
        }

        /**
         * Returns null in every rejection case, so the caller falls back to init(). Empty, expired
         * and older-version carts are also deleted along with the saved step, while a cart that
         * fails to parse is only logged and left in place.
         */
        private fun persistantRestore(): ShoppingCart2? {
            Log.d(TAG, "persistantRestore: ")

            val sharedPreferences = getComplexPreferences()

            val cart: ShoppingCart2? = try {
                @Suppress("UNCHECKED_CAST")
                sharedPreferences.getObject(TAG, ShoppingCart2::class.java) as ShoppingCart2?
            } catch (e: IllegalArgumentException) {
                Log.d(TAG, "persistantRestore: stored exception")
                e.printStackTrace()
                return null
            }
            if (cart == null) {
                Log.d(TAG, "persistantRestore: stored == null")
                return null
            }
            if (cart.shopItems.isNullOrEmpty()) {
                Log.d(TAG, "persistantRestore: empty items")
                persistantRemove()
                return null
            }

            // validUntil was set to creation time plus CART_VALIDITY_DAYS in init(), so a cart
            // created and stored on day 0 is dropped when restored on day 8.
            if (Date().after(cart.validUntil)) {
                Log.d(TAG, "persistantRestore: error validity time")
                persistantRemove()
                return null
            }

            // Bumping VERSION makes every previously stored cart fail here and be cleared on the
            // next start.
            if (cart.version < VERSION) {
                Log.d(TAG, "persistantRestore: error validity version")
                persistantRemove()
                return null
            }
            return cart
        }

        /**
         * Removes the saved checkout step together with the cart so a restart does not resume a
         * step of a cart that no longer exists.
         */
        private fun persistantRemove() {
            Log.d(TAG, "persistantRemove: ")
            getComplexPreferences().run {
                remove(TAG)
                remove(PREFS_KEY_STEP)
                commit()
            }
        }

        /**
         * A fresh cart is empty, has default billing information and no order, and expires
         * CART_VALIDITY_DAYS from now.
         */
        private fun init(): ShoppingCart2 {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, CART_VALIDITY_DAYS)

            return ShoppingCart2(
                validUntil = calendar.time,
                shopItems = arrayListOf(),
                billingInformation = BillingInformation()
            )
        }

        /**
         * Evaluated once when the companion is first used, so the restore from storage happens at
         * most once per process.
         */
        private val cartLiveData = MutableLiveData(persistantRestore() ?: init())

        /**
         * Publishes before persisting. LiveData's value setter must run on the main thread, so
         * every public mutator below inherits that requirement.
         */
        private fun setValue(shoppingCart: ShoppingCart2?) {
            cartLiveData.value = shoppingCart
            persistantStore(shoppingCart)
        }

        /**
         * Typed as non-null, but after reset() it holds null until the next mutator rebuilds the
         * cart through init().
         */
        val data: LiveData<ShoppingCart2> = cartLiveData

        fun save() {
        }

        private fun arePrinovioShopItemsSame(first: ShopItemPrinovio, second: ShopItemPrinovio): Boolean {
            return first.detail.id == second.detail.id
        }

        private fun areAudioShopItemsSame(first: ShopItemAudio, second: ShopItemAudio): Boolean {
            return first.detail.id == second.detail.id
        }

        private fun arePalmbookShopItemsSame(
            first: ShopItemPalmbook,
            second: ShopItemPalmbook
        ): Boolean {
            return first.detail.merchantId == second.detail.merchantId
        }

        private fun areNewbookShopItemsSame(
            first: ShopItemNewBook,
            second: ShopItemNewBook
        ): Boolean {
            return first.detail.id == second.detail.id
        }

        /**
         * Identity comparison between items: types are compared first so the casts below cannot
         * fail, then each type compares its own key, with PalmBook using merchantId where the
         * others use detail.id.
         */
        private fun areShopItemsSame(first: ShopItem, second: ShopItem): Boolean {
            if (first.type != second.type) return false

            return when (first.type) {
                ShopItemType.Audio -> areAudioShopItemsSame(
                    first as ShopItemAudio,
                    second as ShopItemAudio
                )
                ShopItemType.PalmBook -> arePalmbookShopItemsSame(
                    first as ShopItemPalmbook,
                    second as ShopItemPalmbook
                )
                ShopItemType.Prinovio -> arePrinovioShopItemsSame(
                    first as ShopItemPrinovio,
                    second as ShopItemPrinovio
                )
                ShopItemType.NewBook -> areNewbookShopItemsSame(
                    first as ShopItemNewBook,
                    second as ShopItemNewBook
                )
                else -> throw RuntimeException("Unknown type: ${first.type.name}")
            }
        }

        /**
         * The duplicate check uses the items' equals, not areShopItemsSame, so it can differ from
         * isShopItemInCart.
         */
        fun addShopItem(shopItem: ShopItem) {
            val cart = cartLiveData.value ?: init()
            if (cart.shopItems.contains(shopItem)) return

            val list = cart.shopItems
            // Adds to the existing list and passes that same list into the copy, so the new cart
            // and the previous value share one list instance.
            list.add(shopItem)
            setValue(cart.copy(shopItems = list))
        }

        /**
         * Returns false when the cart is null after a reset, instead of creating a cart.
         */
        fun isShopItemInCart(shopItem: ShopItem): Boolean {
            val cart = cartLiveData.value
            return cart?.shopItems?.any {
                areShopItemsSame(it, shopItem)
            } ?: false
        }

        fun removeShopItem(shopItem: ShopItem) {
            val cart = cartLiveData.value ?: init()
            val list = cart.shopItems
            // Removal also relies on equals; an item that only matches by areShopItemsSame is not
            // removed.
            list.remove(shopItem)
            setValue(cart.copy(shopItems = list))
        }

        fun removeShopItems(items: List<ShopItem>) {
            val cart = cartLiveData.value ?: init()
            val list = cart.shopItems
            list.removeAll(items)
            setValue(cart.copy(shopItems = list))
        }

        fun setBillingInformation(billingInformation: BillingInformation) {
            val cart = cartLiveData.value ?: init()
            setValue(cart.copy(billingInformation = billingInformation))
        }

        fun setDiscountCoupon(discountCoupon: Coupon?) {
            val cart = cartLiveData.value ?: init()
            setValue(
                cart.copy(
                    billingInformation = cart.billingInformation.copy(discountCoupon = discountCoupon)
                )
            )
        }

        fun setCarrier(carrier: Carrier) {
            val cart = cartLiveData.value ?: init()

            // Only the "zasilkovna" carrier keeps the chosen delivery point
            val deliveryPoint = if (carrier.specialType == "zasilkovna") {
                cart.billingInformation.deliveryPoint
            } else {
                null
            }

            setValue(
                cart.copy(
                    billingInformation = cart.billingInformation.copy(
                        deliveryCarrier = carrier,
                        deliveryPoint = deliveryPoint
                    )
                )
            )
        }

        fun setDeliveryPoint(deliveryPoint: DeliveryPoint) {
            var cart: ShoppingCart2? = cartLiveData.value
            if (cart == null) {
                cart = init()
            }
            setValue(
                cart.copy(
                    billingInformation = cart.billingInformation.copy(
                        deliveryPoint = deliveryPoint
                    )
                )
            )
        }

        /**
         * Changing the country clears the carrier, delivery point and delivery address fields, so
         * options picked for the previous country do not carry over.
         */
        fun setCountry(country: Country) {
            var cart: ShoppingCart2? = cartLiveData.value
            if (cart == null) {
                cart = init()
            }
            setValue(
                cart.copy(
                    billingInformation = cart.billingInformation.copy(
                        customerCountry = country,
                        deliveryCarrier = null,
                        deliveryPoint = null,
                        deliveryStreet = "",
                        deliveryCity = "",
                        deliveryZip = ""
                    )
                )
            )
        }

        fun setPaymentOption(paymentOption: BillingInformation.Companion.PaymentOptions) {
            var cart: ShoppingCart2? = cartLiveData.value

            if (cart == null) {
                cart = init()
            }

            setValue(
                cart.copy(
                    billingInformation = cart.billingInformation.copy(
                        paymentOption = paymentOption
                    )
                )
            )
        }

        fun setCreatedOrder(order: Order) {
            val cart = cartLiveData.value ?: init()
            setValue(cart.copy(createdOrder = order))
        }

        /**
         * The merge logic lives in BillingInformation.updateFromOrder; this only stores its
         * result.
         */
        fun updateBillingInformationFromOrder(order: Order) {
            val cart = cartLiveData.value ?: init()
            setValue(
                cart.copy(
                    billingInformation = cart.billingInformation.updateFromOrder(order)
                )
            )
        }

        /**
         * Clears the LiveData and the stored cart, then the saved step; the next mutator starts a
         * brand-new cart.
         */
        fun reset() {
            setValue(null)
            removeStep()
        }

        /**
         * Stores the step in the same preference file as the cart, which is why persistantRemove
         * also clears it.
         */
        fun storeStep(step: Int) {
            val sharedPreferences = getComplexPreferences()
            sharedPreferences.putObject(PREFS_KEY_STEP, step)

            sharedPreferences.commit()
        }

        /**
         * Returns -1 when no step has been stored.
         */
        fun restoreStep(): Int {
            return getComplexPreferences().getObject(PREFS_KEY_STEP, Int::class.java) as Int? ?: -1
        }

        fun removeStep() {
            getComplexPreferences().run {
                remove(PREFS_KEY_STEP)
                commit()
            }
        }
    }

    /**
     * With an empty cart the buying currency comes from Currencies; otherwise the first item
     * decides for the whole cart, and both paths force non-null.
     */
    val currency: Currencies
        get() {
            return if (shopItems.isEmpty()) {
                Currencies.getCurrencyForBuying()!!
            } else {
                shopItems[0].detail.currency!!
            }
        }

    /**
     * Plain sum of item prices without discount or delivery; an item of any type outside the four
     * listed throws.
     */
    val overallPrice: Float
        get() {
            var price = 0.0f
            shopItems.forEach {
                // Audio and PalmBook read price from their subtype's detail; Prinovio and NewBook use
                // the base detail.
                price += when (it.type) {
                    ShopItemType.Audio -> (it as ShopItemAudio).detail.price
                    ShopItemType.PalmBook -> (it as ShopItemPalmbook).detail.price
                    ShopItemType.Prinovio -> it.detail.price
                    ShopItemType.NewBook -> it.detail.price
                    else -> throw RuntimeException("Unknown type: ${it.type.name}")
                }
            }
            return price
        }

    /**
     * Applies the coupon per item and rounds each item before summing, so the result can differ
     * slightly from discounting overallPrice once. A 20 percent coupon gives multiplier (100 - 20)
     * / 100 = 0.8.
     */
    val overallPriceWithDiscount: Float
        get() {
            val discountCoupon = this.billingInformation.discountCoupon
                ?: return overallPrice

            val multiplier = (100 - discountCoupon.percentValue) / 100f

            val currency = this.currency

            var total = 0.0f
            shopItems.forEach {
                val price = when (it.type) {
                    ShopItemType.Audio -> (it as ShopItemAudio).detail.price
                    ShopItemType.PalmBook -> (it as ShopItemPalmbook).detail.price
                    ShopItemType.Prinovio -> it.detail.price
                    ShopItemType.NewBook -> it.detail.price
                    else -> throw RuntimeException("Unknown type: ${it.type.name}")
                }

                // For EUR the discounted price is formatted to two decimals with a US locale and
                // parsed back, so the decimal point stays "." regardless of device locale: 12.99 *
                // 0.8 = 10.392 becomes "10.39" and then 10.39. CZK rounding is delegated to
                // PercentRounder.
                total += when (currency) {
                    Currencies.czk -> PercentRounder.round(price * multiplier).toFloat()
                    Currencies.eur -> {
                        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                            df.format(price * multiplier).toFloat()
                    }
                }
            }
            return total
        }

    /**
     * A physical item triggers delivery even when the cart also holds Audio or PalmBook items.
     */
    val isDeliveryRequired: Boolean
        get() {
            if (shopItems.isNullOrEmpty()) return false
            // Only Prinovio and NewBook items need delivery; a cart of Audio or PalmBook items alone
            // needs none.
            val deliveryTypes = listOf(ShopItemType.Prinovio, ShopItemType.NewBook)

            return shopItems.any { it.type in deliveryTypes }
        }

    /**
     * Zero when nothing needs delivery or when no carrier has been chosen yet.
     */
    val deliveryPrice: Float
        get() {
            if (!isDeliveryRequired) {
                return 0.0f
            }
            return this.billingInformation.deliveryCarrier?.price ?: 0.0f
        }

    /**
     * Uses the same two item types as isDeliveryRequired, so payment options are enabled exactly
     * when delivery is required.
     */
    val isPaymentOptionsEnabled: Boolean
        get() {
            if (shopItems.isNullOrEmpty()) return false

            val enablePaymentTypes = listOf(ShopItemType.Prinovio, ShopItemType.NewBook)

            return shopItems.any { it.type in enablePaymentTypes }
        }

    /**
     * Compares the undiscounted overallPrice, so a coupon does not move a cart below this
     * threshold.
     */
    private fun addressRequiredForCzkOrder(): Boolean = overallPrice >= 10000

    private fun addressRequiredForEurOrder(): Boolean = overallPrice >= 333
    /**
     * Picks the threshold for the cart currency: a CZK cart of 9999 needs no address, while 10000
     * does; a EUR cart needs one from 333.
     */
    fun addressRequired(): Boolean {
        return when (currency) {
            Currencies.czk -> addressRequiredForCzkOrder()
            Currencies.eur -> addressRequiredForEurOrder()
            else -> throw RuntimeException("Unsupported currency: ${currency.name}")
        }
    }

}
