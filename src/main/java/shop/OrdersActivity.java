/*
 * Lists the user's shop orders and opens a detail screen for a tapped order. The flow matches the
 * other shop lists: updateContent requests while orders is null, and OrdersRequest stores the list
 * and calls updateContent again to build the RecyclerView and adapter. OrderAdapter reads orders
 * through getOrderList and reports taps through onOrderClick. The detail screen is started with
 * request code 11. When it returns result code 10, onActivityResult calls the inherited reload.
 */
package shop;

import app.api.AppUrls;
import app.api.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrodex.activities.BuyingOrderDetailActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.shop.Order;

import java.util.ArrayList;

import app.adapters.OrderAdapter;
import fragments.BaseContentFragment;

public class OrdersActivity extends BaseContentFragment implements OrderAdapter.OrderListHost {
   private static final String ORDERS_URL = AppUrls.apiBaseUrl + "/Shop/GetMyOrders";
   private RecyclerView recyclerView;
   private OrderAdapter adapter;
   /**
    * Null until OrdersRequest handles a response and again after refresh; this field is the state
    * both updateContent and the adapter read.
    */
   private ArrayList orders;

   private void findRecyclerView() {
      this.recyclerView = (RecyclerView)this.findView(2131363840);
   }

   private void setUpAdapter() {
      // Passes this fragment as the OrderListHost, so the adapter gets its list from getOrderList
      // and sends taps to onOrderClick.
      this.adapter = new OrderAdapter(this);
      this.recyclerView.setAdapter(this.adapter);
   }

   /**
    * Runs only from updateContent's loaded branch, after findRecyclerView, so recyclerView is set
    * and orders is non-null.
    */
   private void setUpLayout() {
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
      this.recyclerView.setHasFixedSize(true);
      HorizontalDividerItemDecoration divider = (new HorizontalDividerItemDecoration.Builder(this.getContext())).size(1).color(this.getResources().getColor(2131099790)).build();
      this.recyclerView.addItemDecoration(divider);
      this.setUpAdapter();
      View emptyView = this.findView(2131362608);
      ((TextView)emptyView.findViewById(2131364365)).setText(2131952586);
      // Zero orders hides the RecyclerView (GONE, 8) and shows the empty view (VISIBLE, 0); one or
      // more orders do the reverse.
      if (this.orders.isEmpty()) {
         this.recyclerView.setVisibility(8);
         emptyView.setVisibility(0);
      } else {
         this.recyclerView.setVisibility(0);
         emptyView.setVisibility(8);
      }

   }

   private void requestOrders() {
      Request request = new Request(ORDERS_URL);
      // Tag 10 is the value onResponseDone checks to route the answer to OrdersRequest.
      request.setTimeout(10);
      this.sendRequest(request);
   }

   // Loads the list first if it is not there yet, else shows it.
   private void updateContent() {
      // A null list shows a layout and sends the request; the handler later fills orders and calls
      // this method again.
      if (this.orders == null) {
         this.setContentLayout(2131559026);
         this.requestOrders();
      } else {
         // The layout must be set before findRecyclerView and setUpLayout, which look up views
         // inside it.
         this.setContentLayout(2131558825);
         this.findRecyclerView();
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
      super.refresh();
      // Nothing more happens while the first load is pending, because orders is still null then;
      // this avoids a second request.
      if (this.orders != null) {
         this.orders = null;
         this.updateContent();
      }

   }

   @Override
   public void onResponseDone(Response response) {
      super.onResponseDone(response);
      // Only responses tagged 10 are parsed here, while the super call above runs for every
      // response.
      if (response.getRequestTimeout() == 10) {
         (new OrdersRequest(response)).process();
      }

   }

   @Override
   public ArrayList getOrderList() {
      return this.orders;
   }

   @Override
   public void onOrderClick(Order order) {
      // Request code 11 ties the detail screen's result back to the check in onActivityResult.
      BuyingOrderDetailActivity.launch(this, order, 11);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Both codes must match, so code 11 with any result other than 10, or any other request
      // code, leaves the list unchanged.
      if (requestCode == 11 && resultCode == 10) {
         this.reload();
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   /**
    * Handles the orders response. A success stores the list and redraws, and each error replaces
    * the content with an error layout that has a retry view. Connection errors use a different
    * layout from server, request and unknown errors.
    */
   private class OrdersRequest extends BaseFragment.BaseResponseHandler {
      public OrdersRequest(Response response) {
         super(response);
      }

      @Override
      protected void onConnectionError() {
         super.onConnectionError();
         OrdersActivity.this.setContentLayout(2131559358);
         // The retry view is found in the error layout just set. Because orders is still null,
         // updateContent sends the request again.
         OrdersActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               OrdersActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onServerError() {
         super.onServerError();
         OrdersActivity.this.setContentLayout(2131559368);
         OrdersActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               OrdersActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onRequestError() {
         super.onRequestError();
         OrdersActivity.this.setContentLayout(2131559368);
         OrdersActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               OrdersActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onUnknownError() {
         super.onUnknownError();
         OrdersActivity.this.setContentLayout(2131559368);
         OrdersActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               OrdersActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void handleResponse(ResponseObject apiResponse) {
         // Once orders is non-null, updateContent builds the list instead of requesting.
         OrdersActivity.this.orders = apiResponse.getOrders();
         OrdersActivity.this.updateContent();
      }
   }
}
