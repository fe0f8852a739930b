/*
 * Shows a paged list of free ebooks, optionally filtered by one category, with at most two native
 * ad rows mixed into the list. onCreate builds the views, calls reload to request page 0 and
 * starts ad loading, and scrolling near the end of the list requests further pages. Responses come
 * back through onResponseReceived, which routes them by their request timeout value (45 for book
 * pages, 156 for categories) to handlers that append books or open the category picker. The books
 * list, page counter and the endReached and loading flags are shared by the loaders, the scroll
 * listener and the adapter. The adapter shifts row positions to step over the ad rows.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.NativeAdBinder
import app.api.AdLoader
import app.api.AppUrls
import app.db.helper.BooklistHelper
import app.storage.ImageLoader
import app.ui.binding.NativeAdCompactBinding
import app.files.AppUtils
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Category
import com.lanrodex.booxylibrary.entities.Language
import com.lanrodex.booxylibrary.ui.adapters.HeaderFooterAdapter
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.RecyclerView
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.entities.ResponseObject
import com.lanrodex.ui.dialog.CategoryPickerDialog
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Books catalogue for free ebooks.
 */
class BooksFreeEBooksActivity : Activity(), CategoryPickerDialog.CategoryPickerDialogListener {
	companion object {
		private val freeEbooksUrl = AppUrls.apiBaseUrl + "/Book/GetMLPEbooks"
		private val categoriesUrl = AppUrls.apiBaseUrl + "/Search/CategoriesPublishers"

		@JvmStatic
		fun start(activity: Activity) {
			activity.startActivity(Intent(activity, BooksFreeEBooksActivity::class.java))
		}
	}

	/**
	 * All pages loaded so far for the current selection, in page order; the adapter reads this
	 * list directly.
	 */
	private val books = ArrayList<Book>()
	/**
	 * Stays null until CategoriesLoader stores the server list; the header click uses null to
	 * decide whether to fetch categories first.
	 */
	private var categories: ArrayList<Category?>? = null
	/**
	 * Null means no genre filter; onCategoryPick compares it by identity.
	 */
	private var selectedCategory: Category? = null
	/**
	 * Index of the next page to request; BooksPageLoader also compares it with a response's page
	 * parameter.
	 */
	private var page = 0
	/**
	 * Set once a page returns fewer than 20 books, which stops further requests and removes the
	 * footer.
	 */
	private var endReached = false
	/**
	 * Guards against a second page request while one is in flight.
	 */
	private var loading = false

	private lateinit var header: TextView
	private lateinit var footerView: View
	private lateinit var emptyView: View
	private lateinit var recyclerView: RecyclerView
	private var adapter: BooksAdapter? = null
	/**
	 * Filled one ad at a time by loadNativeAd and destroyed in onDestroy.
	 */
	private var nativeAds: MutableList<NativeAd> = ArrayList()

	private fun updateHeaderText() {
		// Picks one of two templates depending on whether a category is selected; both are
		// expected to contain a {category} placeholder.
		val text = if (selectedCategory == null) getText(R.string.booksfreeebooksactivity_headertext)!! else getText(R.string.booksfreeebooksactivity_headertextcategory)!!
		val category = if (selectedCategory == null) getString(R.string.menuitem_create) else selectedCategory!!.name

		val spanned = TextUtils.replace(text, arrayOf("{category}"), arrayOf<CharSequence>(category))
		val spannable = SpannableStringBuilder(spanned)
		// The span covers the first occurrence of the name in the substituted text; for a name
		// such as "Drama" it covers those 5 characters.
		val begin = spanned.toString().indexOf(category)
		val end = begin + category.length

		spannable.setSpan(ForegroundColorSpan(AppUtils.resolveThemeAttr(this, R.attr.platcolor_stroke)), begin, end, 0)
		spannable.setSpan(UnderlineSpan(), begin, end, 0)
		header!!.setText(spannable, android.widget.TextView.BufferType.SPANNABLE)
	}

	private fun updateEmptyState() {
		adapter!!.notifyDataSetChanged()

		// The empty view appears only after the last page is known, so it stays hidden while the
		// first page is still loading.
		if (books.isEmpty() && endReached) emptyView!!.visibility = View.VISIBLE else emptyView!!.visibility = View.GONE
	}

	private fun updateFooter() {
		// The "loading more" footer stays attached while further pages may still arrive.
		if (endReached) adapter!!.removeFooterView() else adapter!!.setFooterView(footerView)
	}

	private fun loadNativeAd() {
		AdLoader.loadNativeAd(this, nativeAdLoadedListener = object : NativeAd.OnNativeAdLoadedListener {
			override fun onNativeAdLoaded(newNativeAd: NativeAd) {
				// An ad that arrives after the screen is gone or being recreated is destroyed at
				// once rather than kept.
				if (isDestroyed || isFinishing || isChangingConfigurations) {
					newNativeAd.destroy()
					return
				}

				nativeAds.add(newNativeAd)
				adapter?.notifyDataSetChanged()

				// Ads are requested one after another until two are held, one for each ad
				// position.
				if (nativeAds.size < 2) loadNativeAd()
			}
		})
	}

	private fun reload() {
		//Make sure everything is clear.
		books.clear()
		page = 0
		endReached = false
		// A page request still in flight belongs to the previous selection; BooksPageLoader drops
		// its response.
		loading = false
		// Called before loading so that the cleared list is shown at once.
		updateEmptyState()

		//Load the first page.
		loadNextPage()
		// Runs after loadNextPage; because endReached was just reset, this attaches the footer.
		updateFooter()
	}

	private fun loadNextPage() {
		// Keeps at most one page request in flight and stops after the last page.
		if (endReached || loading)
			return

		//Mark as loading.
		loading = true

		//Create request.
		val request = Request(freeEbooksUrl)
		// Besides the timeout, 45 marks this request as a book page: onResponseReceived matches
		// it, so both places must change together.
		request.timeout = 45
		request.method = 1
		// Sent as a decimal string; BooksPageLoader compares it with the current page.
		request.putParam("page", page.toString())
		if (selectedCategory != null)
			// Left out when no category is selected, so a matching response then has no genre
			// parameter (null on both sides).
			request.putParam("genre", selectedCategory!!.id.toString())

		//Make request.
		makeRequest(request)
	}

	private fun loadCategories() {
		//Create request.
		val request = Request(categoriesUrl)
		// Besides the timeout, 156 marks the request as a category load; onResponseReceived
		// matches it.
		request.timeout = 156
		request.method = 1
		request.putParam("lang", Language.getUserLang(context).serverParamValue)

		//Make request.
		makeRequest(request)
	}

	private fun showCategoryPicker() {
		//Create list of selected categories.
		val selectedCategories = ArrayList<Category?>()
		// May add null when no category is selected.
		selectedCategories.add(selectedCategory)

		//Show category picker.
		val fragment = CategoryPickerDialog()
		fragment.setCategories(categories, selectedCategories)
		fragment.setCategoryPickerDialogListener(this)
		fragment.show(supportFragmentManager)
	}

	private fun initViews() {
		header = findViewById(R.id.header)
		// On the first tap the categories are fetched and the extra panel is shown;
		// CategoriesLoader opens the picker and hides the panel once they arrive.
		header!!.setOnClickListener {
			//Check if categories are loaded.
			if (categories == null) {
				loadCategories()
				showExtraPanel()
			} else
				showCategoryPicker()
		}
		// Called here because header was assigned just above.
		updateHeaderText()
		emptyView = findViewById(R.id.empty)
		recyclerView = findViewById(R.id.content)
		val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
		recyclerView!!.layoutManager = layoutManager
		adapter = BooksAdapter()
		recyclerView!!.adapter = adapter
		// Inflates the footer after the RecyclerView is set so it gets layout params from its
		// parent; updateFooter attaches it.
		setupFooter()
		(recyclerView!!.addHorizontalSpace(1, ContextCompat.getColor(context, R.color.listdivider)))
		recyclerView!!.addOnScrollListener((object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)

				//Load next page when the user scrolls to the end of the loaded data.
				if (endReached || loading)
					return

				val visibleItemCount = layoutManager.childCount
				val totalItemCount = layoutManager.itemCount
				val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
				// With 10 items, first visible position 3 and 7 visible children, 3 + 7 >= 10
				// requests the next page.
				if (visibleItemCount + firstVisibleItem >= totalItemCount)
					loadNextPage()
			}
		}))
	}

	private fun setupFooter() {
		val inflater = layoutInflater
		footerView = inflater.inflate(R.layout.recyclerviewitem_subtitle, recyclerView, false)
		footerView!!.findViewById<TextView>(R.id.titleView).setText(R.string.layout_more_loading)
	}

	private inner class CategoriesLoader constructor(response: Response) : SimpleActivity.ResponseHandler(response) {
		override fun onResponse(content: ResponseObject) {
			// The order is to store categories, open the picker, then hide the panel that the
			// header click showed.
			super.onResponse(content)

			//Save categories.
			categories = content.getCategoriesPublishers().categories

			//Show category picker.
			showCategoryPicker()

			//Hide modal layout.
			hideExtraPanel()
		}
	}

	private inner class BooksPageLoader constructor(response: Response): SimpleActivity.ResponseHandler(response) {
		override fun onResponse(content: ResponseObject) {
			super.onResponse(content)

			// A response to a request sent before the last reload (another category or page) is
			// dropped, so it is neither appended nor counted as a page.
			val params = response.request.params
			if (params["page"] != page.toString() || params["genre"] != selectedCategory?.id?.toString())
				return

			val pageBooks = content.books
			books.addAll(pageBooks)
			page++
			if (pageBooks.size < 20)
				endReached = true
			// Only a response that matches clears loading, so a dropped response leaves the flag
			// as reload set it.
			loading = false
			updateFooter()
			updateEmptyState()
		}
	}

	private inner class BooksAdapter constructor() : HeaderFooterAdapter<BaseViewHolder>() {
		/**
		 * Book id to booklists map, read once when the adapter is created.
		 */
		private val bookLists = BooklistHelper.getBookToBooklistsMap(context)

		private val bookViewType = 0
		private val adViewType = 1

		//List positions at which native ads are shown.
		private val adPositions = intArrayOf(4, 14)

		private fun getNativeAd(pos: Int): NativeAd? {
			// Position 4 gives nativeAds[0] and 14 gives nativeAds[1]; any other position gives
			// index -1, and getOrNull returns null.
			return nativeAds.getOrNull(adPositions.indexOf(pos))
		}

		private fun isAdPosition(pos: Int): Boolean {
			// The second ad slot counts only when two ads are held.
			return (nativeAds.size > 1 && pos == adPositions[1]) || (nativeAds.isNotEmpty() && pos == adPositions[0])
		}

		override fun getDataItemCount(): Int {
			val bookCount = books.size
			// An ad row is counted only once enough books come before it: with 12 books and two
			// ads this gives 1, so 13 rows with the ad at 4; with 15 or more books it adds
			// nativeAds.size.
			val adsBeforeMaxAd = if (bookCount >= adPositions[1] + 1 && nativeAds.size > 1)
				nativeAds.size
			else if (bookCount >= adPositions[0] + 1 && nativeAds.isNotEmpty())
				1
			else
				0

			return bookCount + adsBeforeMaxAd
		}

		override fun getDataItemViewType(pos: Int): Int {
			return if (isAdPosition(pos)) adViewType else bookViewType
		}

		override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
			if (viewType == adViewType) {
				val binding = NativeAdCompactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				return NativeAdViewHolder(binding)
			} else {
				val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_books_listitem, parent, false)
				return BookViewHolder(view)
			}
		}

		override fun onBindDataViewHolder(holder: BaseViewHolder, position: Int) {
			val viewType = getDataItemViewType(position)
			if (viewType == adViewType) {
				val nativeAd = getNativeAd(position)

				// An ad row without a matching ad is left unbound.
				if (nativeAd != null) {
					val root = (holder as NativeAdViewHolder).binding.root
					(NativeAdBinder.bindNativeAd(root, nativeAd))
				}
			} else if (viewType == bookViewType) {
				holder as BookViewHolder
				var pos = position

				//Account for ads in viewType
				if (nativeAds.size > 1 && pos > adPositions[1])
					pos -= 2
				else if (nativeAds.isNotEmpty() && pos > adPositions[0])
					pos -= 1

				//Bind data.
				val book = books[pos]
				holder.title.text = book.name
				holder.author.text = book.getAuthorsAsString()
				ImageLoader.loadBookImage(book, holder.cover)
				val bookReadingLists = bookLists[book.id]
				// The first two booklists show as icons and the rest as a count, so 5 lists give
				// two icons and "3". Each branch sets visibility both ways because holders are
				// reused.
				if (bookReadingLists != null && bookReadingLists.size >= 1) {
					holder.firstListIcon.visibility = View.VISIBLE
					holder.firstListIcon.setImageResource(BooklistHelper.getBooklistIconPressed(bookReadingLists[0]))
				} else
					holder.firstListIcon.visibility = View.GONE
				if (bookReadingLists != null && bookReadingLists.size >= 2) {
					holder.secondListIcon.visibility = View.VISIBLE
					holder.secondListIcon.setImageResource(BooklistHelper.getBooklistIconPressed(bookReadingLists[1]))
				} else
					holder.secondListIcon.visibility = View.GONE
				if (bookReadingLists != null && bookReadingLists.size >= 3) {
					holder.listCount.visibility = View.VISIBLE
					var templateText = holder.itemView.context.getString(R.string.layout_booklistcount)
					templateText = templateText.replace("{count}", java.lang.Integer.toString(bookReadingLists.size - 2))
					holder.listCount.setText(templateText)
				} else
					holder.listCount.visibility = View.GONE

				//Set on click action.
				holder.itemView.setOnClickListener({
					// Opens the book that was bound to this row.
					BookActivity.launchBook(this@BooksFreeEBooksActivity, book)
				})
			}
		}
	}

	//region Supporting classes.
	private abstract class BaseViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

	private class BookViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
		/**
		 * The child views are looked up once per holder, so binding does not search the view tree
		 * again.
		 */
		val title = itemView.findViewById<TextView>(R.id.titleView)
		val author = itemView.findViewById<TextView>(R.id.dateView)
		val cover = itemView.findViewById<ImageView>(R.id.cover)
		val firstListIcon = itemView.findViewById<ImageView>(R.id.firstList)
		val secondListIcon = itemView.findViewById<ImageView>(R.id.secondList)
		val listCount = itemView.findViewById<TextView>(R.id.listCount)
	}

	/**
	 * Keeps the generated binding so onBindDataViewHolder can pass its root to NativeAdBinder.
	 */
	private class NativeAdViewHolder constructor(val binding: NativeAdCompactBinding) : BaseViewHolder(binding.root)
	//endregion

	//region Activity callbacks.
	override fun onResponseReceived(response: Response) {
		super.onResponseReceived(response)

		/**
		 * Responses are routed by the timeout that their request was sent with; responses with any
		 * other timeout get no handler here.
		 */
		when (response.requestTimeout) {
			156 -> CategoriesLoader(response).handle()
			45 -> BooksPageLoader(response).handle()
		}
	}

	override fun onCategoryPick(category: Category?) {
		// The comparison is by identity, so picking the same object, or null again, does nothing.
		if (selectedCategory === category)
			return

		selectedCategory = category
		// The header is updated before the list reloads.
		updateHeaderText()
		reload()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_books)
		// initViews must run before reload, because reload uses the adapter and the footer view.
		initViews()
		reload()
		loadNativeAd()
	}

	override fun onDestroy() {
		//Destroy all native ads.
		nativeAds.forEach(NativeAd::destroy)

		super.onDestroy()
	}
	//endregion
}
