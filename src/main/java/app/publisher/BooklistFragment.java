/*
 * Shows a publisher's books in a paged, grouped list with a sort header, and loads further pages
 * from the server as the user scrolls to the end. requestBooks sends one page request at a time
 * with the current order and page. BooksResponseCallback groups the returned books into header and
 * book items, appends them to displayItems, and the adapter reads that list back through getItems.
 * A sort change clears all lists and grouping state and restarts from page 0, and responses to
 * earlier requests are ignored. The loading, page and allLoaded fields together decide whether
 * another request may go out.
 */
package app.publisher;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.db.helper.BooklistHelper;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.info.BooksInfo;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.adapters.BooklistDetailAdapter;
import com.lanrodex.ui.adapters.BooklistDetailAdapterItem;
import com.lanrodex.ui.adapters.BooklistListAdapter;
import com.lanrodex.ui.dialog.BooklistSortDialog;

import com.lanrodex.booxylibrary.entities.Booklist;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Zobrazuje zoznam kníh na obrazovke ako listu.
 * Zobrazenie závisí od zoradenia, ktoré sa nastavilo v dialogu.
 */
public class BooklistFragment extends PublisherBaseFragment implements BookListSortDialog.SortListener, BooklistDetailAdapter.BooklistCallback {

	/**
	 * The publisher id is appended to this to form the request URL.
	 */
	private static final String BOOKS_URL = AppUrls.apiBaseUrl + "/Publisher/GetBooks/";

	/**
	 * Book total reported by the server; loading ends once loadedBooks reaches it. It is saved and
	 * restored with the instance state.
	 */
	private int totalBooksCount;

	private com.lanrodex.booxylibrary.ui.widget.RecyclerView recyclerView;
	/**
	 * Title view of the sort header, not of the empty view; updateTitle writes the sort label into
	 * it, so it is null until createSortHeader runs.
	 */
	private TextView emptyText;

	/**
	 * True from sending a page request until its response is handled; it blocks the further
	 * requests that scrolling would trigger.
	 */
	private boolean loading;

	/**
	 * The most recent request; responses whose request is not this same object are dropped.
	 */
	private Request booksRequest;

	/**
	 * Key of the last header emitted by any grouping method. It is kept across pages so a group
	 * that continues on the next page gets no second header, and it is cleared on a sort change.
	 */
	private String lastAuthorKey;

	private BookListSortDialog sortDialog;

	/**
	 * Maps book id to booklists; it is replaced with a fresh map from BooklistHelper on each
	 * handled response.
	 */
	private SparseArray<ArrayList<Booklist>> releasesById = new SparseArray<>();

	/**
	 * Raw books across all pages; only its size is used, to decide allLoaded.
	 */
	private ArrayList<Book> loadedBooks = new ArrayList<Book>();
	/**
	 * Headers and books in display order, built page by page and handed to the adapter through
	 * getItems.
	 */
	private ArrayList<BooklistDetailAdapterItem> displayItems = new ArrayList<BooklistDetailAdapterItem>();

	private BooklistListAdapter adapter;

	private BookListSortDialog.SortOrder sort = BookListSortDialog.SortOrder.name;

	/**
	 * Set once a page comes back empty or the loaded count reaches totalBooksCount.
	 */
	private boolean allLoaded = false;

	/**
	 * page pre načítanie podľa stránky
	 */
	private int page = 0;


	/**
	 * Builds the view shown when there are no items; it is built again on each sort change.
	 */
	private View createEmptyView() {
		View emptyView = getLayoutInflater().inflate(R.layout.item_empty_view, recyclerView, false);

		TextView title = (TextView) emptyView.findViewById(R.id.title); {
			title.setText(R.string.booklist_empty_text);
		}
		return emptyView;
	}

	private View createSortHeader() {
		View headerView = getLayoutInflater().inflate(R.layout.item_sort_header_publisher, recyclerView, false);

		emptyText = (TextView) headerView.findViewById(R.id.title);

		View sortButton = headerView.findViewById(R.id.sort_button);
		// Opens the dialog preset to the current order; the user's choice comes back through
		// onSortChanged.
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				sortDialog.setSortOrder(sort);
				sortDialog.show(getChildFragmentManager());
			}
		});

		return headerView;
	}

	private void initSortDialog() {
		// After recreation the dialog may already exist under this tag and is reused; the listener
		// is set in both cases so choices reach this fragment.
		sortDialog = (BookListSortDialog) getChildFragmentManager().findFragmentByTag("booklistSortDialog");
		if (sortDialog == null) {
			sortDialog = new BookListSortDialog();
		}
		sortDialog.setListener(this);
	}

	private void setupRecyclerView() {
		// priradenie recyclerView s nastavením BooklistGridLayoutManager
		recyclerView = (RecyclerView) findView(R.id.recyclerView);

		// A span count of 1 gives a single-column grid.
		GridLayoutManager gridLayoutManager = new BooklistDetailAdapter.BooklistGridLayoutManager(getContext(), 1, this);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);

		adapter = new BooklistListAdapter(getActivityInstance(), getLayoutInflater(), this);
		adapter.setFastScroll(false);

		recyclerView.setAdapter(adapter);

		adapter.addHeaderView(createSortHeader());
		adapter.setEmptyView(createEmptyView());

		// Loads the first page as soon as the adapter is attached.
		requestBooks();

		// posúvanie sa v recycler viewe, keď posúvam layout, a je na samom konci
		recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
				// Requests the next page once the last item is visible; e.g. 10 children shown
				// from position 40 of 50 items gives 50 >= 50. requestBooks ignores the call while
				// loading or after everything is loaded.
				if (dy > 0) { // check for scroll down
					int visibleItemCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getChildCount();
					int totalItemCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getItemCount();
					int firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

					if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
						requestBooks();
					}
				}
			}
		});
	}

	private void updateTitle() {
		StringBuilder text = new StringBuilder();
		// The label is the sort prefix string followed by the current order's title.
		text.append(getString(R.string.sort)).append(getString(sort.getTitleResId()));
		emptyText.setText(text.toString());
	}

	private boolean isAllLoaded() {
		return allLoaded;
	}

	/**
	 * <p/>
	 * Zoskupí zoznam kníh do zoznamu typu {@link BooklistDetailAdapterItem}.
	 * Zoskupenie vychádza z globálnej premennej {@link #sort}. Metóda pridá na začiatok
	 * každej skupiny hlavičku.
	 *
	 * @return Vráti zoskupený zoznam typu {@link BooklistDetailAdapterItem}, každá
	 * skupina začína hlavičkou.
	 */
	private ArrayList<BooklistDetailAdapterItem> groupItems(ArrayList<Book> books) {
		// Both time orders group by year; name and any other order group by first letter.
		switch (sort) {
			case authors:
				return groupByAuthor(books);
			case time:
			case time_desc:
				return groupByYear(books);

			default:
				return groupByName(books);
		}
	}

	/**
	 * Zoskupí zoznam kníh podľa autorov. Pred každú sekciu vloží hlavičku.
	 *
	 * @param books
	 * 		Zoznam kníh, ktoré sa majú zoskupiť.
	 *
	 * @return Zoskupený zoznam.
	 */
	private ArrayList<BooklistDetailAdapterItem> groupByAuthor(ArrayList<Book> books) {
		ArrayList<BooklistDetailAdapterItem> result = (new ArrayList<>());

		int id = 0;
		for (Book book : books) {
			String authors = book.getAuthorsAsString();

			// Consecutive books with equal keys share one header; e.g. authors A, A, B give header
			// A, two books, header B, one book.
			if (!authors.equals(lastAuthorKey)) {
				lastAuthorKey = authors;
				result.add(new BooklistDetailAdapterItem(++id, authors));
			}
			result.add(new BooklistDetailAdapterItem(book));
		}

		return result;
	}

	/**
	 * Zoskupí zoznam kníh podľa názvu. Pred každú skupinu združenú podľa prvého písmena vloží hlavičku.
	 *
	 * @see BooklistFragment#groupByAuthor(ArrayList)
	 */
	private ArrayList<BooklistDetailAdapterItem> groupByName(ArrayList<Book> books) {
		ArrayList<BooklistDetailAdapterItem> result = (new ArrayList<>());

		int id = 0;
		for (Book book : books) {
			// The header key is the first character upper-cased, so books with an empty name are
			// skipped.
			if (book.getName().isEmpty()) continue;
			// E.g. "kniha" gives the key "K", the same header as "Kód".
			String firstLetter = book.getName().substring(0, 1).toUpperCase();
			if (!firstLetter.equals(lastAuthorKey)) {
				lastAuthorKey = firstLetter;
				result.add(new BooklistDetailAdapterItem(++id, firstLetter));
			}
			result.add(new BooklistDetailAdapterItem(book));
		}
		return result;
	}

	/**
	 * Zoskupí zoznam kníh podľa roka vydania. Pred každú skupinu združenú podľa roka vydania vloží hlavičku.
	 *
	 * @see BooklistFragment#groupByAuthor(ArrayList)
	 */
	private ArrayList<BooklistDetailAdapterItem> groupByYear(ArrayList<Book> books) {
		ArrayList<BooklistDetailAdapterItem> result = (new ArrayList<>());

		int id = 0;
		for (Book book : books) {
			// Books without releases are skipped; the year comes from the first release.
			if (book.getReleases() == null) continue;

			int year = book.getReleases().get(0).getYear();
			String yearText = String.valueOf(year);
			// Year 0 is shown under the unknown-year label instead of "0".
			if (yearText.equals("0")) yearText = getString(R.string.unknown_year);
			if (!yearText.equals(lastAuthorKey)) {
				lastAuthorKey = yearText;
				result.add(new BooklistDetailAdapterItem(++id, lastAuthorKey));
			}
			result.add(new BooklistDetailAdapterItem(book));
		}
		return result;
	}

	private void requestBooks() {

		// While a request is in flight or all pages are in, no request is sent and the adapter is
		// only refreshed.
		if (isAllLoaded() || loading) {
			refreshAdapter();
			return;
		}

		loading = true;
		Request request = new Request(BOOKS_URL + getPublisher().getId());
		booksRequest = request;
		request.setMethod(1);
		// Timeout 100 also serves as a marker: onResponse handles only responses whose request has
		// this timeout.
		request.setTimeout(100);
		// The order key and page index tell the server which slice to return; page advances only
		// in handleResponse.
		request.putParam("order", sort.getKey());

		request.putParam("page", String.valueOf(page));

		sendRequest(request);
	}

	@Override
	public boolean isScrolledToTop() {
		// Top means a vertical scroll offset of zero.
		int scrollOffset = recyclerView.computeVerticalScrollOffset();
		return scrollOffset == 0;
	}

	@Override
	public BooklistDetailAdapter.GroupBy getGroupBy() {
		// time, time_desc and any other order map to Other.
		switch (sort) {
			case name:
				return BooklistDetailAdapter.GroupBy.Name;
			case authors:
				return BooklistDetailAdapter.GroupBy.Author;
			default:
				return BooklistDetailAdapter.GroupBy.Other;
		}
	}

	@Override
	public List<Booklist> getBooklistsFor(Book book) {
		// SparseArray returns null for a book that has no entry.
		return releasesById.get(book.getId());
	}

	@Override
	public ArrayList<BooklistDetailAdapterItem> getItems() {
		return displayItems;
	}

	/**
	 * These callbacks give fixed answers: no selection count, nothing selected, bookname sort, no
	 * custom book view, and clicks ignored; books are opened through onPositionChanged.
	 */
	@Override
	public Integer getSelectedCount() {
		return -1;
	}

	@Override
	public boolean isItemSelected(BooklistDetailAdapterItem item) {
		return false;
	}

	@Override
	public BooklistSortDialog.Sort getSort() {
		return BooklistSortDialog.Sort.bookname;
	}

	@Override
	public View createBookView(Book book, View view, ViewGroup parent) {
		return null;
	}

	@Override
	public void onItemClick(BooklistDetailAdapterItem item) {
	}

	@Override
	public void onItemLongClick(BooklistDetailAdapterItem item) {
	}

	@Override
	public void onSortChanged(BookListSortDialog.SortOrder sortOrder) {
		// Grouping state and lists are cleared and the adapter is notified before the new order is
		// set, so the old items are never shown under the new sort.
		lastAuthorKey = null;
		displayItems.clear();
		loadedBooks.clear();
		adapter.notifyDataSetChanged();

		this.sort = sortOrder;
		this.page = 0;
		this.adapter.setEmptyView(createEmptyView());
		this.allLoaded = false;
		// Clearing loading lets the new first page go out even while an old request is pending;
		// that old response then fails the booksRequest check.
		this.loading = false;
		requestBooks();
		// The title is updated after the request so the header shows the new order.
		updateTitle();
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

		// Restoring first makes the first request, sent from setupRecyclerView, use the saved
		// order.
		restoreState(savedInstanceState);
		initSortDialog();
		setContentLayout(R.layout.fragment_booklist);
		setupRecyclerView();
		// This must follow setupRecyclerView, which creates emptyText through createSortHeader.
		updateTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAdapter();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the order and the total are kept; the books reload from page 0 after recreation.
		outState.putString("sort", sort.name());
		outState.putInt("totalBooksCount", totalBooksCount);
	}

	/**
	 * Nastaví stav takým, aký bol pred stratou - napr. otočením.
	 *
	 * @param savedInstanceState
	 * 		Bundle so stavom.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) return;
		// valueOf throws IllegalArgumentException if the saved name is not a SortOrder constant.
		sort = BookListSortDialog.SortOrder.valueOf(savedInstanceState.getString("sort"));
		totalBooksCount = savedInstanceState.getInt("totalBooksCount");
	}

	@Override
	public void onResponse(Response response) {
		// Only responses whose request carries the books-request timeout marker are handled here.
		if (response.getRequest().getTimeout() == 100) {
			(new BooksResponseCallback(response)).execute();
		}
	}

	@Override
	public void onPositionChanged(int position) {
		// Taps on header rows do nothing.
		if (adapter.getItem(position).isHeader()) {
			return;
		}
		BookActivity.Companion.openBook(getActivityInstance(), adapter.getItem(position).getBook());
	}


	public void refreshAdapter() {

		// The reset happens only after everything is loaded.
		if (isAllLoaded()) {
			adapter.reset();
		}
	}

	/**
	 * Callback spracovávajúci dáta zo servera. Pridá zoskupené knihy do zoznamu.
	 */
	private class BooksResponseCallback extends BaseFragment.BaseResponseHandler {

		/**
		 * Vytvorí novú inštanciu.
		 *
		 * @param response
		 * 		Odpoveď zo servera.
		 */
		private final Request request;

		/**
		 * Keeps the request so handleResponse can compare it with booksRequest.
		 */
		public BooksResponseCallback(Response response) {
			super(response);
			this.request = response.getRequest();
		}

		@Override
		protected void onFinish() {
			super.onFinish();
		}

		@Override
		protected void handleResponse(ResponseObject response) {
			// Responses to a request superseded by a sort change are dropped.
			if (request != booksRequest) return;

			BooksInfo info = (BooksInfo) response.getInfo();
			totalBooksCount = info.getData().getAllBooksCount();

			// Page advances before grouping, so the next request asks for the following page.
			page++;

			// Grouping continues from lastAuthorKey, so a group spanning two pages gets one
			// header.
			displayItems.addAll(groupItems(response.getBooks()));
			loadedBooks.addAll(response.getBooks());
			// E.g. with a total of 45 and pages of 20, the loaded count goes 20, 40, then 45 >= 45
			// ends loading; an empty page also ends it.
			allLoaded = (response.getBooks().isEmpty() || loadedBooks.size() >= totalBooksCount);

			releasesById = BooklistHelper.getBookToBooklistsMap(getContext());
			adapter.notifyDataSetChanged();
			refreshAdapter();
			// Cleared last, after the adapter is updated, so the next scroll can request again.
			loading = false;
		}
	}
}
