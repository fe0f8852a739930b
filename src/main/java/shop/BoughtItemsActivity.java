/*
 * Shows the user's bought shop items in a vertical list. The screen runs through updateContent:
 * while items is null it sets a layout and sends one request. When the response arrives,
 * BoughtItemsRequest stores the parsed list and calls updateContent again, which then builds the
 * list layout, views and adapter. The adapter reads the same items field through getShopItemList.
 * On any error an error layout appears, and its retry view calls updateContent again.
 */
package shop;

import app.api.AppUrls;
import app.api.BaseFragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrodex.activities.BuyingLinksDialogActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import app.adapters.ShopItemAdapter;
import fragments.BaseContentFragment;

public class BoughtItemsActivity extends BaseContentFragment implements ShopItemAdapter.ShopItemHost {
   private static final String BOUGHT_ITEMS_URL = AppUrls.apiBaseUrl + "/Shop/BoughtItems";
   private RecyclerView recyclerView;
   private View emptyView;
   /**
    * Null means the list is not loaded and makes updateContent send a request; non-null, even when
    * empty, means the list can be drawn. Only the response handler sets it, and only refresh
    * clears it.
    */
   private ArrayList items;
   private ShopItemAdapter adapter;

   private void findViews() {
      this.recyclerView = (RecyclerView)this.findView(2131363972);
      this.emptyView = this.findView(2131362608);
   }

   private void setUpAdapter() {
      this.adapter = new ShopItemAdapter(this);
      this.recyclerView.setAdapter(this.adapter);
   }

   /**
    * Needs findViews to have run and items to be non-null; updateContent's loaded branch is its
    * only caller and ensures both.
    */
   private void setUpLayout() {
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
      this.setUpAdapter();
      ((TextView)this.emptyView.findViewById(2131364365)).setText(2131952586);
      // With zero bought items the RecyclerView is set GONE (8) and the empty view VISIBLE (0);
      // with one or more items it is the other way round.
      if (this.items.isEmpty()) {
         this.recyclerView.setVisibility(8);
         this.emptyView.setVisibility(0);
      } else {
         this.recyclerView.setVisibility(0);
         this.emptyView.setVisibility(8);
      }

   }

   private void requestItems() {
      Request request = new Request(BOUGHT_ITEMS_URL);
      // The value 10 tags this request, and onResponseDone checks for that same value before
      // handing a response to BoughtItemsRequest.
      request.setTimeout(10);
      this.sendRequest(request);
   }

   @Override
   public void onResponseDone(Response response) {
      super.onResponseDone(response);
      if (response.getRequestTimeout() == 10) {
         (new BoughtItemsRequest(response)).process();
      }

   }

   // Loads the list first if it is not there yet, else shows it.
   private void updateContent() {
      // Here null covers the first load, a refresh and a retry after an error; the answer comes
      // back through onResponseDone and ends up calling this method again.
      if (this.items == null) {
         this.setContentLayout(2131559026);
         this.requestItems();
      } else {
         // The list layout must be in place before findViews, because both views are looked up
         // inside it.
         this.setContentLayout(2131558827);
         this.findViews();
         this.setUpLayout();
      }

   }

   @Override
   protected void onContentCreated(Bundle savedInstanceState) {
      super.onContentCreated(savedInstanceState);
      this.updateContent();
   }

   @Override
   public void refresh() {
      // Items is cleared only after a list has loaded, so a refresh during the first request sends
      // no second request from here.
      super.refresh();
      if (this.items != null) {
         this.items = null;
         this.updateContent();
      }

   }

   @Override
   public void onItemClick(ShopItem item) {
      BuyingLinksDialogActivity.launchFromFragment(this, item);
   }

   @Override
   public ArrayList getShopItemList() {
      return this.items;
   }

   /**
    * Turns a response into fragment state. handleResponse stores the list, and each error callback
    * replaces the content with an error layout; connection errors use their own layout id, while
    * server, request and unknown errors share one.
    */
   private class BoughtItemsRequest extends BaseFragment.BaseResponseHandler {
      public BoughtItemsRequest(Response response) {
         super(response);
      }

      @Override
      protected void onConnectionError() {
         super.onConnectionError();
         BoughtItemsActivity.this.setContentLayout(2131559358);
         // The retry view is found in the error layout that was just set, so these two calls must
         // stay in this order. Because items is still null, updateContent sends the request again.
         BoughtItemsActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               BoughtItemsActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onServerError() {
         super.onServerError();
         BoughtItemsActivity.this.setContentLayout(2131559368);
         BoughtItemsActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               BoughtItemsActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onRequestError() {
         super.onRequestError();
         BoughtItemsActivity.this.setContentLayout(2131559368);
         BoughtItemsActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               BoughtItemsActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onUnknownError() {
         super.onUnknownError();
         BoughtItemsActivity.this.setContentLayout(2131559368);
         BoughtItemsActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               BoughtItemsActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void handleResponse(ResponseObject apiResponse) {
         // Once items is non-null, updateContent takes the list branch instead of requesting
         // again.
         BoughtItemsActivity.this.items = apiResponse.getShopItems();
         BoughtItemsActivity.this.updateContent();
      }
   }
}
