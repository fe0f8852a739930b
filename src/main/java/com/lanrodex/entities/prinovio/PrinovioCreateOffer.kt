/*
 * Holds the offer being built as an immutable value in one process-wide MutableLiveData; every
 * change goes through update, which maps the current value to a changed copy and publishes it.
 * Books are matched by a key of book id and release id, used for deduplication, removal, allBooks
 * and isChanged. fillFromLastOffer opens an earlier offer, either to edit it or just to borrow the
 * seller's details; removeLastOffer turns an edit into a new offer, and reset starts over from
 * defaults. check runs before sending and reports the first rule the state breaks. The tab kept by
 * storeLastTab lives beside the state and survives reset.
 */
package com.lanrodex.entities.prinovio

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanrodex.activities.CyneLixAddBookActivity2
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.entities.shoppingCart.Country
import java.util.Date

/**
 * The sell offer being put together: what is offered (chosen books, or an indefinite count of
 * books shown on photos), the carrier and the seller's details. One state is shared by the offer
 * screens through [data]; every change publishes a new copy, and an offer being edited keeps the
 * offer it came from in [lastOffer].
 */
data class PrinovioCreateOffer(
    val currency: Currencies = Currencies.getCurrencyForBuying(),
    val step: Step = Step.Books,
    val typeIndefinite: OfferType? = null,
    val books: List<CyneLixBook> = emptyList(),
    val indefiniteBooksCount: Int? = null,
    val photos: List<String> = emptyList(),
    /** The lowest price an offer must reach; negative until the server's limit is loaded. */
    val minPrice: Float = -1f,
    val minPriceCarrier: PrinovioCarrier? = null,
    val carrier: PrinovioCarrier? = null,
    val country: Country = if (currency == Currencies.eur) Country.sk else Country.cz,
    val email: String = "",
    val phone: String = "",
    val bankAccount: String = "",
    val d_fullName: String = "",
    val d_street: String = "",
    val d_city: String = "",
    val d_zip: String = "",
    val d_pickupDate: Date? = null,
    val lastOffer: CyneLix? = null,
    val createdOffer: CyneLix? = null,
    val errorEvent: ErrorEvent = ErrorEvent(null)
) {
    /**
     * True exactly while lastOffer is set: only fillFromLastOffer with edit sets it, and
     * removeLastOffer, reset and fillFromLastOffer without edit clear it.
     */
    val isEdit: Boolean
        get() = lastOffer != null

    /**
     * Sums from 0f, so no books give 0; books at 3.5 and 2 give 5.5.
     */
    val booksPrice: Float
        get() = books.fold(0f) { sum, book -> sum + book.price }

    /** The chosen books, then the books of the edited offer that were taken out of it. */
    val allBooks: List<CyneLixBook>
        get() = books + (lastOffer?.items ?: emptyList()).filter { old -> books.none { key(it) == key(old) } }

    /** Whether the books of an edited offer differ from those it was sent with. */
    val isChanged: Boolean
        get() = isEdit && books.map(::key).toSet() != (lastOffer!!.items ?: emptyList()).map(::key).toSet()

    /** An error to show once; whoever consumes it first clears it for every copy of the state. */
    class ErrorEvent(private var error: Companion.CheckResultError?) {
        // Reads and clears in one step; copy() hands this same instance on to every later state,
        // so after one consume every copy returns null until setCountry attaches a new event.
        fun consume(): Companion.CheckResultError? {
            val consumed = error
            error = null
            return consumed
        }
    }

    companion object {
        /**
         * ErrorCarrierChanged comes from setCountry when a change of country drops the carrier,
         * and from check when an edited offer leaves its address carrier.
         */
        enum class CheckResultError {
            ErrorBankAccount, ErrorAddress, ErrorDate, ErrorPhone, ErrorCarrier, ErrorCarrierChanged,
            ErrorName, ErrorTooLowCount, ErrorTooLowPrice
        }

        /**
         * check returns OK, or a Failure holding only the first error it found.
         */
        sealed class CheckResult {
            object OK : CheckResult()
            class Failure(val error: CheckResultError) : CheckResult()
        }

        /**
         * The default state picks sk when the buying currency is eur and cz otherwise.
         */
        val availableCountries: List<Country> = listOf(Country.cz, Country.sk)

        /**
         * One instance for the whole process, starting with a default state; every offer screen
         * sees the same value until reset.
         */
        private val liveData = MutableLiveData(PrinovioCreateOffer())

        /**
         * A read-only view; the state changes only through the functions below.
         */
        val data: LiveData<PrinovioCreateOffer>
            get() = liveData

        /**
         * Kept apart from the offer state, so reset leaves it alone; it starts at Scanner.
         */
        private var lastTab = CyneLixAddBookActivity2.Tab.Scanner

        /**
         * Two releases of one book give two keys, for example "12|3" and "12|4", so both can be in
         * the offer.
         */
        private fun key(book: CyneLixBook) = "${book.book.id}|${book.releaseId}"

        private fun update(change: (PrinovioCreateOffer) -> PrinovioCreateOffer) {
            // LiveData.setValue must run on the main thread, and it notifies observers even when
            // change returns the same object.
            liveData.value = change(liveData.value ?: PrinovioCreateOffer())
        }

        fun reset() {
            // Drops books, photos, seller details, lastOffer and createdOffer together.
            liveData.value = PrinovioCreateOffer()
        }

        /**
         * The setter leaves minPrice and minPriceCarrier as they are.
         */
        var carrier: PrinovioCarrier?
            get() = liveData.value?.carrier
            set(value) = update { it.copy(carrier = value) }

        fun setStep(step: Step) = update { it.copy(step = step) }

        fun setTypeIndefinite(type: OfferType?) = update { it.copy(typeIndefinite = type) }

        /**
         * No bounds are checked here; check later compares the count with the carrier's
         * minimumIndefiniteCount.
         */
        fun setIndefiniteBooksCount(count: Int) = update { it.copy(indefiniteBooksCount = count) }

        /**
         * Appends the uri even if it is already in the list.
         */
        fun addPhoto(uri: String) = update { it.copy(photos = it.photos + uri) }

        /**
         * Minus removes only the first equal entry, so a uri added twice needs two deletes.
         */
        fun deletePhoto(uri: String) = update { it.copy(photos = it.photos - uri) }

        fun addBook(book: CyneLixBook) = update {
            // A book whose key is already present leaves the list as it is; no count limit applies
            // here, because checkBookCountLimit answers that separately.
            if (it.books.any { old -> key(old) == key(book) }) it else it.copy(books = it.books + book)
        }

        fun removeBook(book: CyneLixBook) = removeBooks(listOf(book))

        fun removeBooks(books: List<CyneLixBook>) = update {
            // Inside the lambda, books is the argument and it.books is the current list; argument
            // books that were never chosen are ignored.
            it.copy(books = it.books.filter { old -> books.none { key(it) == key(old) } })
        }

        /**
         * Takes the list as given, duplicate keys included.
         */
        fun replaceBooks(books: List<CyneLixBook>) = update { it.copy(books = books) }

        /** The limit of a carrier as the server gives it; a missing one means no minimum. */
        fun setMinPrice(carrier: PrinovioCarrier?) = update {
            // Once this is called, minPrice is never negative, because a missing carrier gives 0.
            it.copy(minPriceCarrier = carrier, minPrice = carrier?.minimumPrice ?: 0f)
        }

        /** Carriers serve one country, so a chosen carrier goes with a change of country. */
        fun setCountry(country: Country) = update {
            when {
                // Picking the current country again leaves the carrier in place.
                it.country == country -> it
                it.carrier == null -> it.copy(country = country)
                else -> it.copy(country = country, carrier = null,
                    errorEvent = ErrorEvent(CheckResultError.ErrorCarrierChanged))
            }
        }

        /**
         * Overwrites all seven fields at once, blanks included; check validates them later.
         */
        fun setTextFields(email: String, phone: String, bankAccount: String, fullName: String,
                          street: String, city: String, zip: String) = update {
            it.copy(email = email, phone = phone, bankAccount = bankAccount, d_fullName = fullName,
                d_street = street, d_city = city, d_zip = zip)
        }

        fun setPickupDate(date: Date) = update { it.copy(d_pickupDate = date) }

        /**
         * Takes the seller's details from an earlier offer. With [edit] the offer itself is opened
         * for editing: its books, count, photos' type, carrier and pickup date come with it.
         */
        fun fillFromLastOffer(lastOffer: CyneLix, edit: Boolean) = update {
            // The country is found by comparing enum names with lastOffer.county, and the current
            // one stays if none matches; missing name and address parts become empty strings, a
            // missing carrier keeps the current one, and the email is not taken over.
            val filled = it.copy(
                country = Country.values().firstOrNull { c -> c.name == lastOffer.county } ?: it.country,
                phone = lastOffer.phone, bankAccount = lastOffer.bankAccount,
                d_fullName = lastOffer.fullName ?: "", d_street = lastOffer.street ?: "",
                d_city = lastOffer.city ?: "", d_zip = lastOffer.zip ?: "",
                carrier = lastOffer.prinovioCarrier ?: it.carrier
            )
            // Without edit, books, photos and type stay as they were; with edit, the offer's items
            // (none if null) replace the chosen books, and photos stay as they were.
            if (!edit) filled.copy(lastOffer = null) else filled.copy(
                lastOffer = lastOffer, typeIndefinite = lastOffer.type,
                books = lastOffer.items ?: emptyList(), indefiniteBooksCount = lastOffer.indefiniteCount,
                d_pickupDate = lastOffer.pickupDate
            )
        }

        /** Leaves the edited offer: what follows is a new offer with the same seller's details. */
        fun removeLastOffer() = update {
            // Country, carrier, seller and address fields and the pickup date are kept.
            it.copy(lastOffer = null, typeIndefinite = null, books = emptyList(),
                indefiniteBooksCount = null, photos = emptyList(), step = Step.Books)
        }

        /**
         * The result and the Result step arrive in one update, so observers see both together.
         */
        fun setCreatedOffer(offer: CyneLix) = update { it.copy(createdOffer = offer, step = Step.Result) }

        /** Whether one more book fits the most a carrier takes (the chosen one, else the cheapest). */
        fun checkBookCountLimit(book: CyneLixBook): Boolean {
            val offer = liveData.value ?: return true
            // The chosen carrier comes before minPriceCarrier; without either carrier, or without
            // a maxBooksCount, any number of books fits.
            val max = (offer.carrier ?: offer.minPriceCarrier)?.maxBooksCount ?: return true
            // A book already chosen always passes; for example, with a maximum of 10 and 10 books
            // chosen, only those 10 pass.
            return offer.books.any { key(it) == key(book) } || offer.books.size < max
        }

        fun storeLastTab(tab: CyneLixAddBookActivity2.Tab) {
            lastTab = tab
        }

        fun restoreLastTab(): CyneLixAddBookActivity2.Tab = lastTab

        /** Checks the offer before it is sent, in the order the form is filled in. */
        fun check(): CheckResult {
            // With no state, the defaults are used, and they have no carrier, so the result is
            // ErrorCarrier.
            val offer = liveData.value ?: PrinovioCreateOffer()
            val carrier = offer.carrier ?: return CheckResult.Failure(CheckResultError.ErrorCarrier)
            val address = carrier.specialType == "address"
            // Branches are tried in order and only the first true one is reported; an offer that
            // is too cheap and has a blank phone gives ErrorTooLowPrice.
            val error = when {
                // A missing count counts as 0; for example, with a minimumIndefiniteCount of 5, a
                // count of 3 fails.
                offer.typeIndefinite == OfferType.indefinite &&
                        (offer.indefiniteBooksCount ?: 0) < carrier.minimumIndefiniteCount ->
                    CheckResultError.ErrorTooLowCount
                // Any type other than indefinite, null included, is priced from the chosen books
                // and compared with the carrier's minimumPrice, not with the state's minPrice.
                offer.typeIndefinite != OfferType.indefinite && offer.booksPrice < carrier.minimumPrice ->
                    CheckResultError.ErrorTooLowPrice
                // An edited offer first sent with an address carrier may not switch to a carrier
                // with another id.
                offer.lastOffer?.prinovioCarrier?.specialType == "address" &&
                        offer.lastOffer.prinovioCarrierId != carrier.id -> CheckResultError.ErrorCarrierChanged
                // A phone holding only the country's prefix counts as empty; anything else must
                // match Patterns.PHONE in full.
                offer.phone.isBlank() || offer.phone == offer.country.phonePrefix ||
                        !Patterns.PHONE.matcher(offer.phone).matches() -> CheckResultError.ErrorPhone
                offer.bankAccount.isBlank() -> CheckResultError.ErrorBankAccount
                (address || offer.country != Country.cz) && offer.d_fullName.isBlank() -> CheckResultError.ErrorName
                // The name branch above requires a name for address carriers and for every country
                // but cz; here street, city and zip must all be filled in.
                address && (offer.d_street.isBlank() || offer.d_city.isBlank() || offer.d_zip.isBlank()) ->
                    CheckResultError.ErrorAddress
                // Reached only when every earlier rule holds.
                address && offer.d_pickupDate == null -> CheckResultError.ErrorDate
                else -> return CheckResult.OK
            }
            return CheckResult.Failure(error)
        }
    }
}
