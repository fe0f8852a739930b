/*
 * Shows a list of the current author's bazaar insertions, fetched once from the server. The first
 * updateView call sends the request and shows a loading layout. BazaarLoadHandler then replaces
 * the insertions list with the response, sets the loaded flag and calls updateView again, which
 * builds the ListView. The InsertionAdapter reads the same list back through getInsertions, and
 * tapping a row opens that insertion's detail screen.
 */
package app.author;

import app.adapters.InsertionAdapter;
import app.api.AppUrls;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.activities.BazaarInsertionDetailActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class AuthorBazaarFragment extends AuthorTabFragment implements InsertionAdapter.InsertionSource, AdapterView.OnItemClickListener {

   /**
    * Shared with the adapter through getInsertions; only the response handler changes its
    * contents.
    */
   private ArrayList insertions;
   /**
    * Set once the request is sent, so repeated updateView calls never send it again.
    */
   private boolean requested;
   private boolean loaded;
   private ListView listView;
   private InsertionAdapter adapter;


   public AuthorBazaarFragment() {
      this.insertions = new ArrayList();
   }

   /**
    * Static accessors that the inner response handler uses to reach this fragment's state.
    */
   static ArrayList insertionsOf(AuthorBazaarFragment fragment) {
      return fragment.insertions;
   }

   static void setLoaded(AuthorBazaarFragment fragment, boolean loaded) {
      fragment.loaded = loaded;
   }

   static void refreshView(AuthorBazaarFragment fragment) {
      fragment.updateView();
   }

   private Request buildRequest() {
      return new Request(this.buildUrl());
   }

   /**
    * For an author id of 42 this gives the API base URL followed by "/Bazaar/GetByAuthor/42".
    */
   private String buildUrl() {
      return AppUrls.apiBaseUrl + "/Bazaar/GetByAuthor/" + String.valueOf(this.getAuthor().getId());
   }

   private void restoreState(Bundle bundle) {
   }

   private void updateView() {
      if (!this.requested) {
         this.sendRequest(this.buildRequest());
         this.requested = true;
      }

      // Until the response arrives, only the loading layout is shown and listView stays null.
      if (!this.loaded) {
         this.setContentLayout(2131559026);
      } else {
         this.setContentLayout(2131559025);
         this.listView = (ListView)this.findViewInContent(2131363375);
         this.setContentView(this.listView);
         this.adapter = new InsertionAdapter(this.getActivityInstance(), this);
         this.adapter.setShowType(true);
         this.listView.setAdapter(this.adapter);
         this.listView.setOnItemClickListener(this);
      }

   }

   @Override
   protected void markViewCreated(Bundle bundle) {
      super.markViewCreated(bundle);
      this.restoreState(bundle);
      this.updateView();
   }

   @Override
   public ArrayList getInsertions() {
      return this.insertions;
   }

   @Override
   public boolean isScrolledToTop() {
      return HeaderScrollView.isViewScrolledToTop(this.listView);
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The list has no header, so the click position indexes the insertions list directly.
      BazaarInsertionDetailActivity.launch(this, (BazaarInsertion)this.insertions.get(position));
   }

   @Override
   public void onResponse(Response response) {
      (new BazaarLoadHandler(response)).process();
   }

   @Override
   public void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);
   }

   class BazaarLoadHandler extends app.api.BaseFragment.BaseResponseHandler {

      public BazaarLoadHandler(Response response) {
         super(response);
      }

      @Override
      protected void handleResponse(ResponseObject object) {
         // Clearing before addAll makes a repeated response replace the list instead of appending
         // to it.
         AuthorBazaarFragment.insertionsOf(AuthorBazaarFragment.this).clear();
         AuthorBazaarFragment.insertionsOf(AuthorBazaarFragment.this).addAll(object.getBazaarInsertions());
         AuthorBazaarFragment.setLoaded(AuthorBazaarFragment.this, true);
         AuthorBazaarFragment.refreshView(AuthorBazaarFragment.this);
      }
   }
}
