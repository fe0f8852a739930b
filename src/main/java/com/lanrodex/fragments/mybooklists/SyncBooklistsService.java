/*
 * Keeps the local book database in step with the server for the signed-in user. A start command
 * fires three requests (booklists, all the user's books, recommended books), and onResponse stores
 * each reply by its tag. Once all three are in, a background task parses them, groups the books by
 * booklist and rewrites the booklist, book and link tables. The static syncing flag guards against
 * overlapping runs. When the task finishes, the flag is cleared, a bound listener is told and the
 * service stops itself.
 */
package com.lanrodex.fragments.mybooklists;

import app.api.AppUrls;
import parser.ResponseParser;
import app.storage.LibraryCore;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.DbHelper;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.BooksInBooklists;
import com.lanrodex.booxylibrary.entities.Borrow;
import com.lanrodex.booxylibrary.entities.ReadingProgress;
import com.lanrodex.booxylibrary.entities.Release;
import com.lanrodex.entities.ResponseObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class SyncBooklistsService extends Service implements LibraryCore.ResponseCallback {
	/**
	 * Static, so it is shared by every instance of the service: set in onStartCommand and cleared
	 * only in SyncTask.onPostExecute.
	 */
	private static boolean syncing;
	private static final String booklistsUrl = AppUrls.apiBaseUrl + "/Booklist/GetUserBooklists/";
	private static final String allBooksUrl = AppUrls.apiBaseUrl + "/Booklist/GetAllUsersBooks/";
	private static final String recommendedBooksUrl = AppUrls.apiBaseUrl + "/Book/RecommendedBooks";

	/**
	 * Replies for the current round; SyncTask reads all three, so it runs only once each is
	 * non-null.
	 */
	private Response booklistsResponse;
	private Response booksResponse;
	private Response recommendedResponse;
	private SyncListener listener;

	public interface SyncListener{
		void onSyncComplete();
	}

	public class LocalBinder extends Binder {
		public SyncBooklistsService getService() {
			return SyncBooklistsService.this;
		}
	}

	/**
	 * Handed to binding activities so they can reach the service directly and register a
	 * SyncListener.
	 */
	IBinder binder = new LocalBinder();

	private App getApp() {
		return (App) getApplicationContext();
	}

	private void requestBooklists() {
		Request request = new Request(booklistsUrl + getApp().getSession().getAccount().getUserId());
		// 0 marks the booklists request
		request.setTimeout(0);
		getApp().sendRequest(request, this);
	}

	private void requestAllUsersBooks() {
		Request request = new Request(allBooksUrl + getApp().getSession().getAccount().getUserId());
		// 1 marks the books request
		request.setTimeout(1);
		getApp().sendRequest(request, this);
	}

	private void requestRecommendedBooks() {
		Request request = new Request(recommendedBooksUrl);
		// 20 marks the recommended books request
		request.setTimeout(20);
		getApp().sendRequest(request, this);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, SyncBooklistsService.class);
		context.startService(intent);
	}

	public static void bind(Activity activity, ServiceConnection serviceConnection) {
		Intent intent = new Intent(activity, SyncBooklistsService.class);
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void startRequests() {
		// Cleared first so the all-present check in onResponse only counts replies from this
		// round.
		booklistsResponse = null;
		booksResponse = null;
		recommendedResponse = null;
		requestBooklists();
		requestAllUsersBooks();
		requestRecommendedBooks();
	}

	@Override
	public boolean onResponse(Response response) {
		// The request's timeout value is used as a tag to tell the three replies apart; a reply
		// with any other value is ignored.
		if (response.getRequest().getTimeout() == 0) {
			booklistsResponse = response;
		}
		if (response.getRequest().getTimeout() == 1) {
			booksResponse = response;
		}
		if (response.getRequest().getTimeout() == 20) {
			recommendedResponse = response;
		}
		// sync starts once all three responses have arrived
		if (booklistsResponse != null && booksResponse != null && recommendedResponse != null) {
			// Runs on the shared thread pool because parsing and database writes must stay off the
			// main thread.
			new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return true;
	}

	public void setListener(SyncListener listener) {
		this.listener = listener;
		// A listener set while no sync runs is called back at once, so a caller waiting for
		// completion is not left hanging.
		if (!syncing && listener != null) listener.onSyncComplete();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while syncing, or while signed out, sends no requests; START_NOT_STICKY
		// means the system does not restart the service on its own.
		if (!syncing && getApp().isSignedIn()) {
			syncing = true;
			startRequests();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Parsed lists live in the task; booksByBooklist maps each booklist to the books whose
	 * booklist id matches it.
	 */
	private class SyncTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<Booklist> booklists;
		private ArrayList<Book> books;
		private HashMap<Booklist, ArrayList<Book>> booksByBooklist = new HashMap<>();

		private void fetchBooklists() {
			ResponseParser responseParser = new ResponseParser(booklistsResponse.getJson());
			// On a parse error booklists stays null, and doInBackground then skips grouping and
			// saving.
			if (responseParser.hasError()) return;
			booklists = ((ResponseObject) responseParser.getResult()).getBooklists();
		}

		private void fetchBooks() {
			ResponseParser responseParser = new ResponseParser(booksResponse.getJson());
			if (responseParser.hasError()) return;
			books = ((ResponseObject) responseParser.getResult()).getBooks();
		}

		private void cacheRecommendedBooks() {
			ResponseParser responseParser = new ResponseParser(recommendedResponse.getJson());
			if (responseParser.hasError()) return;
			// Recommended books go only into the session and are never written to the database.
			getApp().getSession().setRecommendedBooks(((ResponseObject) responseParser.getResult()).getBooks());
		}

		private void groupBooksIntoBooklists() {
			// Example: booklists with ids 4 and 7, and books pointing at 4, 7 and 9, give 4 and 7
			// one book each; the book pointing at 9 matches no booklist and is dropped.
			SparseArray<Booklist> booklistSparseArray = new SparseArray<>();
			for (Booklist booklist : booklists) {
				ArrayList<Book> booksInBooklist = new ArrayList<Book>();
				booksByBooklist.put(booklist, booksInBooklist);
				booklistSparseArray.put(booklist.getId(), booklist);
			}
			for (Book book : books) {
				Booklist booklist = booklistSparseArray.get(book.getBooklistId());
				ArrayList<Book> booksInBooklist = booksByBooklist.get(booklist);
				// A missing id yields a null booklist, and the map lookup then returns null, so no
				// entry is created for it.
				if (booksInBooklist != null) booksInBooklist.add(book);
			}
		}

		private void saveBooklists(final DbHelper dbHelper) {
			try {
				TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						Dao<Booklist, Integer> booklistDao = dbHelper.getBooklistDao();
						// Stored positions are read before the table is cleared, because the clear
						// would erase them.
						final ArrayList<Booklist> mBooklists = new ArrayList<Booklist>(booklistDao.queryForAll());
						SparseIntArray booklistPositions = new SparseIntArray();
						for (Booklist booklist : mBooklists) {
							booklistPositions.put(booklist.getId(), booklist.getPosition());
						}
						TableUtils.clearTable(dbHelper.getConnectionSource(), Booklist.class);
						// known booklists keep their stored position, new ones go to the end
						Integer position = 0;
						for (Booklist booklist : booklists) {
							// With no stored booklists, positions run 1, 2, 3 in server order;
							// otherwise a known id reuses its stored position.
							if (booklistPositions.size() == 0) {
								position++;
							} else {
								if (booklistPositions.indexOfKey(booklist.getId()) >= 0) {
									position = booklistPositions.get(booklist.getId());
								} else {
									// All new booklists get this same large value, so they sort
									// after the stored ones.
									position = 999999;
								}
							}
							booklist.setPosition(position);
							booklistDao.createOrUpdate(booklist);
						}
						return null;
					}
				});
			} catch (SQLException e) {
				// An exception inside callInTransaction rolls the transaction back, so the earlier
				// table contents stay, and the later save steps still run.
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		private void saveBooks(final DbHelper dbHelper) {
			try {
				TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						Dao<Book, Integer> bookDao = dbHelper.getBookDao();
						// The table is emptied first, so books the server no longer returns
						// disappear.
						TableUtils.clearTable(dbHelper.getConnectionSource(), Book.class);
						for (Book book: books) {
							bookDao.createOrUpdate(book);
						}
						return null;
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		private void saveBooksInBooklists(final DbHelper dbHelper) {
			try {
				TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						Dao<BooksInBooklists, Integer> booksInBooklistsDao = dbHelper.getBooksInBooklistsDao();
						Dao<Release, Integer> releaseDao = dbHelper.getReleaseDao();
						Dao<ReadingProgress, Integer> readingProgressDao = dbHelper.getReadingProgressDao();
						Dao<Borrow, Integer> borrowDao = dbHelper.getBorrowDao();
						// Borrow rows are not cleared here; they are only created or updated from
						// the books that carry one.
						TableUtils.clearTable(dbHelper.getConnectionSource(), Release.class);
						TableUtils.clearTable(dbHelper.getConnectionSource(), ReadingProgress.class);
						TableUtils.clearTable(dbHelper.getConnectionSource(), BooksInBooklists.class);
						for (Map.Entry<Booklist, ArrayList<Book>> booklistEntry: booksByBooklist.entrySet()) {
							Booklist booklist = booklistEntry.getKey();
							for (Book book: booklistEntry.getValue()) {
								if (book.getBorrow() != null) {
									borrowDao.createOrUpdate(book.getBorrow());
								}
								ReadingProgress readingProgress = book.getReadingProgress();
								if (readingProgress != null) readingProgressDao.createOrUpdate(readingProgress);
								if (book.getMyBooksRelease() != null) releaseDao.createOrUpdate(book.getMyBooksRelease());
								// Each link row ties a book to its booklist together with its own
								// id, time, release, reading progress and borrow.
								BooksInBooklists booksInBooklists = new BooksInBooklists();
								booksInBooklists.setMyBooksId(book.getMyBooksId());
								booksInBooklists.setMyBooksTime(book.getMyBooksTime());
								booksInBooklists.setRelease(book.getMyBooksRelease());
								booksInBooklists.setBook(book);
								booksInBooklists.setBooklist(booklist);
								booksInBooklists.setReadingProgress(readingProgress);
								booksInBooklists.setBorrow(book.getBorrow());
								booksInBooklistsDao.createOrUpdate(booksInBooklists);
							}
						}
						return null;
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		private void persistResults() {
			// Checked again here because the user may have signed out while the requests were
			// running.
			if (!getApp().isSignedIn()) return;
			final DbHelper dbHelper = getApp().getSession().getDbHelper();
			// Booklists and books are written before the link rows that refer to them, each step
			// in its own transaction.
			saveBooklists(dbHelper);
			saveBooks(dbHelper);
			saveBooksInBooklists(dbHelper);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				fetchBooklists();
				fetchBooks();
				cacheRecommendedBooks();
			} catch (RuntimeException e) {
				return null;
			}
			if (booklists == null || books == null) return null;
			groupBooksIntoBooklists();
			persistResults();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the main thread on every path, including early returns, so the flag is
			// always released and the service stops.
			syncing = false;
			if (listener != null) listener.onSyncComplete();
			SyncBooklistsService.this.stopSelf();
		}
	}
}
