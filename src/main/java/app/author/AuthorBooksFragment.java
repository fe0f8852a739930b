/*
 * Shows the current author's books in a list that can be sorted by title or by original year, with
 * native ads mixed in through the adapter. Two loads run side by side: a server request for the
 * books, and a background PreloadTask that reads a map of books to booklists from the local
 * database. loadContent shows the loading layout until both have finished, then builds the list
 * with a sort header. Switching the sort clears the books and asks the server again with the new
 * order. Ads load in a chain that starts on attach, and they are destroyed when the fragment or
 * activity goes away.
 */
package app.author;

import app.adapters.BookAdapter;
import app.ui.binding.ProgressRowBinding;
import app.api.AdLoader;
import app.api.AppUrls;
import app.db.helper.BooklistHelper;
import app.files.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.function.Consumer;

public class AuthorBooksFragment extends AuthorTabFragment implements BookAdapter.Callback {

   /**
    * Filled by BooksLoadHandler and shown by the adapter; the sort listeners empty it before each
    * new request.
    */
   private ArrayList books;
   private BookListAdapter booksAdapter;
   private boolean requested;
   private boolean loaded;
   private ListView listView;
   private TextView titleSortButton;
   private TextView yearSortButton;
   /**
    * Decides both the server order parameter and whether rows show a year-based title.
    */
   private boolean sortedByYear;
   /**
    * Holds the book-to-booklists map from BooklistHelper; the adapter reads it through
    * getBookListsById.
    */
   private SparseArray yearCache;
   /**
    * Set by PreloadTask when the map is ready; the list is built only when this and loaded are
    * both true.
    */
   private boolean preloaded;
   private View headerView;
   private ArrayList nativeAds;
   /**
    * Set in onDestroy so that ads arriving later are destroyed instead of cached.
    */
   private boolean destroyed;
   private View.OnClickListener titleSortListener;
   private View.OnClickListener yearSortListener;


   public AuthorBooksFragment() {
      this.books = new ArrayList();
      this.yearCache = new SparseArray();
      this.preloaded = false;
      this.nativeAds = new ArrayList();
      // Acts only on a real switch from year order. It clears the list, refreshes the adapter,
      // sends a new request without the order parameter and shows progress until BooksLoadHandler
      // finishes.
      this.titleSortListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (AuthorBooksFragment.this.sortedByYear) {
               AuthorBooksFragment.this.sortedByYear = false;
               AuthorBooksFragment.this.updateSortButtons();
               AuthorBooksFragment.this.books.clear();
               AuthorBooksFragment.this.booksAdapter.notifyDataSetChanged();
               AuthorBooksFragment fragment = AuthorBooksFragment.this;
               fragment.sendRequest(fragment.buildRequest());
               AuthorBooksFragment.this.showProgress();
            }

         }
      };
      // Like the title listener, but switches to year order, so the new request carries
      // order=orig_year.
      this.yearSortListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!AuthorBooksFragment.this.sortedByYear) {
               AuthorBooksFragment.this.sortedByYear = true;
               AuthorBooksFragment.this.updateSortButtons();
               AuthorBooksFragment.this.books.clear();
               AuthorBooksFragment.this.booksAdapter.notifyDataSetChanged();
               AuthorBooksFragment fragment = AuthorBooksFragment.this;
               fragment.sendRequest(fragment.buildRequest());
               AuthorBooksFragment.this.showProgress();
            }

         }
      };
   }

   static BookListAdapter getBooksAdapter(AuthorBooksFragment fragment) {
      return fragment.booksAdapter;
   }

   static ArrayList getBooks(AuthorBooksFragment fragment) {
      return fragment.books;
   }

   static boolean isLoaded(AuthorBooksFragment fragment) {
      return fragment.loaded;
   }

   static boolean isSortedByYear(AuthorBooksFragment fragment) {
      return fragment.sortedByYear;
   }

   static void setYearCache(AuthorBooksFragment fragment, SparseArray yearCache) {
      fragment.yearCache = yearCache;
   }

   static void setPreloaded(AuthorBooksFragment fragment, boolean preloaded) {
      fragment.preloaded = preloaded;
   }

   static void setLoaded(AuthorBooksFragment fragment, boolean loaded) {
      fragment.loaded = loaded;
   }

   static void setSortedByYear(AuthorBooksFragment fragment, boolean sortedByYear) {
      fragment.sortedByYear = sortedByYear;
   }

   static Request buildRequestFor(AuthorBooksFragment fragment) {
      return fragment.buildRequest();
   }

   static void refreshSortButtons(AuthorBooksFragment fragment) {
      fragment.updateSortButtons();
   }

   static void refreshContent(AuthorBooksFragment fragment) {
      fragment.loadContent();
   }

   /**
    * Builds the sort bar above the list. The link is shown only when the author has a nonzero
    * getAuthorCsId. It then opens that other author id on the books tab, under the same name, and
    * the link text is built with the "{lang}" placeholder.
    */
   private View createHeaderView() {
      View header = this.getLayoutInflater().inflate(2131559022, this.listView, false);
      this.titleSortButton = (TextView)header.findViewById(2131363836);
      this.titleSortButton.setOnClickListener(this.titleSortListener);
      this.yearSortButton = (TextView)header.findViewById(2131363839);
      this.yearSortButton.setOnClickListener(this.yearSortListener);
      this.updateSortButtons();
      TextView linkView = (TextView)header.findViewById(2131362022);
      if (this.getAuthor().getAuthorCsId() != 0) {
         linkView.setVisibility(0);
         final Author csAuthor = new Author();
         csAuthor.setName(this.getAuthor().getName());
         csAuthor.setId(this.getAuthor().getAuthorCsId());
         ClickableSpan authorLink = new ClickableSpan() {
            @Override
            public void onClick(View view) {
               AuthorActivity.startWithTab(AuthorBooksFragment.this.requireActivity(), csAuthor, AuthorTab.books);
            }
         };
         AppUtils.setLinkText(this.requireContext(), linkView, 2131952041, 2131952042, "{lang}", authorLink);
      } else {
         linkView.setVisibility(8);
      }

      return header;
   }

   /**
    * Title order sends no order parameter; year order adds order=orig_year.
    */
   private Request buildRequest() {
      Request request = new Request(this.buildUrl());
      if (this.sortedByYear) {
         request.appendQueryParam("order", "orig_year");
      }

      return request;
   }

   /**
    * For an author id of 7 this gives the API base URL followed by "/AuthorItems/GetBooks/7".
    */
   private String buildUrl() {
      return AppUrls.apiBaseUrl + "/AuthorItems/GetBooks/" + String.valueOf(this.getAuthor().getId());
   }

   /**
    * The two buttons always get opposite colours, and both texts switch together, so the active
    * sort stands out.
    */
   private void updateSortButtons() {
      TextView button = this.titleSortButton;
      int colorRes;
      if (this.sortedByYear) {
         colorRes = 2131100716;
      } else {
         colorRes = 2131100711;
      }

      button.setTextColor(ContextCompat.getColor(this.getActivityInstance(), colorRes));
      button = this.yearSortButton;
      if (this.sortedByYear) {
         colorRes = 2131100711;
      } else {
         colorRes = 2131100716;
      }

      button.setTextColor(ContextCompat.getColor(this.getActivityInstance(), colorRes));
      if (this.sortedByYear) {
         this.titleSortButton.setText(2131952408);
         this.yearSortButton.setText(2131952411);
      } else {
         this.titleSortButton.setText(2131952410);
         this.yearSortButton.setText(2131952409);
      }

   }

   // Keeps loading native ads one after another until two are cached
   private void onNativeAdLoaded(Activity activity, NativeAd ad) {
      // Ads that arrive after the fragment is destroyed, or while the activity is finishing,
      // destroyed or changing configuration, are destroyed at once and not kept.
      if (!this.destroyed && !activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
         this.nativeAds.add(ad);
         BaseAdapter adapter = this.booksAdapter;
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }

         // Each load starts the next only after it arrives, so after two arrive the chain stops; a
         // fresh attach starts another chain.
         if (this.nativeAds.size() < 2) {
            this.loadNativeAd(activity);
         }
      } else {
         ad.destroy();
      }

   }

   private void loadNativeAd(Activity activity) {
      AdLoader.INSTANCE.loadNativeAd(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", ad -> this.onNativeAdLoaded(activity, ad));
   }

   private void loadContent() {
      // Does nothing while the fragment is detached, since views and the layout inflater are not
      // available then.
      if (this.isAdded()) {
         if (!this.requested) {
            // The first call starts both the server request and PreloadTask; either may finish
            // first.
            this.sendRequest(this.buildRequest());
            (new AuthorBooksFragment.PreloadTask()).execute(new Void[0]);
            this.requested = true;
         }

         // The list is shown only once both the books and the booklist map are there
         if (this.loaded && this.preloaded) {
            this.setContentLayout(2131559025);
            this.listView = (ListView)this.findViewInContent(2131363375);
            this.headerView = this.createHeaderView();
            // The adapter shares the books list itself, so later addAll calls only need
            // notifyDataSetChanged.
            this.booksAdapter = new AuthorBooksFragment.BookListAdapter(this.getActivityInstance(), this.books, this);
            this.listView.addHeaderView(this.headerView);
            this.listView.setAdapter(this.booksAdapter);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView parent, View view, int position, long id) {
                  // Position 0 is the header view, so book rows begin at position 1 and map to
                  // adapter index position - 1.
                  if (position > 0) {
                     BookActivity.Companion.start(AuthorBooksFragment.this.getActivityInstance(), AuthorBooksFragment.getBooksAdapter(AuthorBooksFragment.this).getItem(position - 1));
                  }
               }
            });
         } else {
            this.setContentLayout(2131559026);
         }
      }
   }

   @Override
   protected void markViewCreated(Bundle bundle) {
      super.markViewCreated(bundle);
      this.loadContent();
   }

   @Override
   public boolean isScrolledToTop() {
      return HeaderScrollView.isViewScrolledToTop(this.listView);
   }

   @Override
   public void onResponse(Response response) {
      (new AuthorBooksFragment.BooksLoadHandler(response)).process();
   }

   @Override
   public ArrayList getNativeAds() {
      return this.nativeAds;
   }

   @Override
   public SparseArray getBookListsById() {
      return this.yearCache;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.loadNativeAd((Activity)context);
   }

   @Override
   public void onDestroy() {
      // The flag is set before the cached ads are destroyed, so any ad callback still pending
      // destroys its own ad.
      this.destroyed = true;
      this.nativeAds.forEach((Consumer<NativeAd>) NativeAd::destroy);
      super.onDestroy();
   }

   /**
    * Adds year titles to the rows of BookAdapter while year order is on.
    */
   private class BookListAdapter extends BookAdapter {

      public BookListAdapter(Context context, ArrayList list, BookAdapter.Callback listener) {
         super(context, list, listener);
      }

      @Override
      protected void bindBook(ProgressRowBinding row, Book book) {
         super.bindBook(row, book);
         // In year order the row title comes from a template whose "{year}" is replaced. For
         // yearOrig 1999 it becomes "1999"; a year of 0 uses a separate string instead of a
         // number.
         if (AuthorBooksFragment.this.sortedByYear) {
            String title = AuthorBooksFragment.this.getString(2131952412);
            if (book.getYearOrig() != 0) {
               title = title.replace("{year}", String.valueOf(book.getYearOrig()));
            } else {
               title = title.replace("{year}", AuthorBooksFragment.this.getString(2131952413));
            }

            row.titleText.setText(title);
         }

      }
   }

   private class BooksLoadHandler extends app.api.BaseFragment.BaseResponseHandler {

      public BooksLoadHandler(Response response) {
         super(response);
      }

      /**
       * Hides the progress shown by the sort listeners once the response has been handled.
       */
      @Override
      protected void onFinished() {
         super.onFinished();
         AuthorBooksFragment.this.hideProgress();
      }

      @Override
      protected void handleResponse(ResponseObject object) {
         // Appends without clearing; the sort listeners empty the list before sending a new
         // request.
         AuthorBooksFragment.getBooks(AuthorBooksFragment.this).addAll(object.getBooks());
         AuthorBooksFragment.setLoaded(AuthorBooksFragment.this, true);
         // If the booklist map is not ready yet, loadContent keeps the loading layout and
         // PreloadTask builds the list later.
         AuthorBooksFragment.this.loadContent();
         if (AuthorBooksFragment.this.booksAdapter != null) {
            AuthorBooksFragment.this.booksAdapter.notifyDataSetChanged();
         }

      }
   }

   /**
    * Reads the booklist map on a worker thread through doInBackground, then marks it ready on the
    * main thread through onPostExecute.
    */
   private class PreloadTask extends AsyncTask {

      protected Void loadYearCache(Void... params) {
         AuthorBooksFragment.setYearCache(AuthorBooksFragment.this, BooklistHelper.getBookToBooklistsMap(AuthorBooksFragment.this.getContext()));
         return null;
      }

      protected void onLoadComplete(Void result) {
         super.onPostExecute(result);
         AuthorBooksFragment.setPreloaded(AuthorBooksFragment.this, true);
         // If the books already arrived, this is the second of the two loads to finish, so it
         // builds the list now. Otherwise BooksLoadHandler builds it when they come.
         if (AuthorBooksFragment.isLoaded(AuthorBooksFragment.this)) {
            AuthorBooksFragment.refreshContent(AuthorBooksFragment.this);
            if (AuthorBooksFragment.getBooksAdapter(AuthorBooksFragment.this) != null) {
               AuthorBooksFragment.getBooksAdapter(AuthorBooksFragment.this).notifyDataSetChanged();
            }
         }

      }

      @Override
      protected Object doInBackground(Object... params) {
         return this.loadYearCache((Void[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
         this.onLoadComplete((Void)result);
      }
   }
}
