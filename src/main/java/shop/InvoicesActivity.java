/*
 * Lists the user's invoices and opens a tapped invoice's detail link in whatever app handles it.
 * updateContent drives the screen: while invoices is null it sets a layout and sends the request.
 * InvoicesRequest stores the parsed list and calls updateContent again, which builds the
 * RecyclerView, divider and adapter. InvoiceAdapter reads the shared invoices field through
 * getInvoiceList and reports taps through onInvoiceClick. Errors show an error layout whose retry
 * view calls updateContent, which requests again because invoices is still null.
 */
package shop;

import app.api.AppUrls;
import app.api.BaseFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.shop.Invoice;

import java.util.ArrayList;

import app.adapters.InvoiceAdapter;
import fragments.BaseContentFragment;

public class InvoicesActivity extends BaseContentFragment implements InvoiceAdapter.InvoiceListHost {
   private static final String INVOICES_URL = AppUrls.apiBaseUrl + "/Shop/MyInvoices";
   private RecyclerView recyclerView;
   private InvoiceAdapter adapter;
   /**
    * Null before the response is handled and again after refresh; updateContent branches on it to
    * either request or build the list.
    */
   private ArrayList invoices;

   private void findRecyclerView() {
      this.recyclerView = (RecyclerView)this.findView(2131363271);
   }

   /**
    * Inflated with the RecyclerView as parent but not attached to it, so it gets layout params for
    * that parent; this needs findRecyclerView to have run first.
    */
   private View createEmptyView() {
      return this.getLayoutInflater().inflate(2131558823, this.recyclerView, false);
   }

   private void setUpAdapter() {
      this.adapter = new InvoiceAdapter(this);
      this.recyclerView.setAdapter(this.adapter);
      this.adapter.setEmptyView(this.createEmptyView());
   }

   private void setUpLayout() {
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
      // setHasFixedSize tells RecyclerView that changes to its items do not change its own size.
      // The divider is size 1, in a colour read from resources.
      this.recyclerView.setHasFixedSize(true);
      HorizontalDividerItemDecoration divider = (new HorizontalDividerItemDecoration.Builder(this.getContext())).size(1).color(this.getResources().getColor(2131099790)).build();
      this.recyclerView.addItemDecoration(divider);
      this.setUpAdapter();
      // This is the layout's own empty view, separate from the one given to the adapter. For zero
      // invoices it becomes VISIBLE (0) and the RecyclerView GONE (8); otherwise the reverse.
      View emptyView = this.findView(2131362608);
      ((TextView)emptyView.findViewById(2131364365)).setText(2131952582);
      if (this.invoices.isEmpty()) {
         this.recyclerView.setVisibility(8);
         emptyView.setVisibility(0);
      } else {
         this.recyclerView.setVisibility(0);
         emptyView.setVisibility(8);
      }

   }

   /**
    * Sends ACTION_VIEW with the invoice's detail link as its data. startActivity throws
    * ActivityNotFoundException when no app can handle that URI.
    */
   private void openInvoice(Invoice invoice) {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(invoice.getDetailLink()));
      this.startActivity(intent);
   }

   private void requestInvoices() {
      Request request = new Request(INVOICES_URL);
      // Tag 10 is the value onResponseDone matches to route the answer to InvoicesRequest.
      request.setTimeout(10);
      this.sendRequest(request);
   }

   @Override
   public void onResponseDone(Response response) {
      super.onResponseDone(response);
      // Only responses tagged 10 are parsed here, while the super call above runs for every
      // response.
      if (response.getRequestTimeout() == 10) {
         (new InvoicesRequest(response)).process();
      }

   }

   // Loads the list first if it is not there yet, else shows it.
   private void updateContent() {
      // A null list sends the request and waits; the handler sets invoices and calls back in here.
      if (this.invoices == null) {
         this.setContentLayout(2131559026);
         this.requestInvoices();
      } else {
         // The layout is set first because findRecyclerView and setUpLayout both read views from
         // it.
         this.setContentLayout(2131558822);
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
      // While the first load is pending, invoices is null and nothing more happens here, so no
      // duplicate request is sent.
      if (this.invoices != null) {
         this.invoices = null;
         this.updateContent();
      }

   }

   @Override
   public ArrayList getInvoiceList() {
      // Returns null while loading. The adapter is only created in the loaded branch, after
      // invoices has been set.
      return this.invoices;
   }

   @Override
   public void onInvoiceClick(Invoice invoice) {
      this.openInvoice(invoice);
   }

   /**
    * Maps each outcome of the invoices request onto the fragment. A success stores the list and
    * redraws. Connection errors get their own layout, and server, request and unknown errors share
    * another.
    */
   private class InvoicesRequest extends BaseFragment.BaseResponseHandler {
      public InvoicesRequest(Response response) {
         super(response);
      }

      @Override
      protected void onConnectionError() {
         super.onConnectionError();
         InvoicesActivity.this.setContentLayout(2131559358);
         // The retry view lives in the error layout just set, so this lookup must follow
         // setContentLayout. Calling updateContent with invoices still null re-sends the request.
         InvoicesActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               InvoicesActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onServerError() {
         super.onServerError();
         InvoicesActivity.this.setContentLayout(2131559368);
         InvoicesActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               InvoicesActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onRequestError() {
         super.onRequestError();
         InvoicesActivity.this.setContentLayout(2131559368);
         InvoicesActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               InvoicesActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void onUnknownError() {
         super.onUnknownError();
         InvoicesActivity.this.setContentLayout(2131559368);
         InvoicesActivity.this.findView(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               InvoicesActivity.this.updateContent();
            }
         });
      }

      @Override
      protected void handleResponse(ResponseObject apiResponse) {
         // A non-null list makes the next updateContent build the list screen.
         InvoicesActivity.this.invoices = apiResponse.getInvoices();
         InvoicesActivity.this.updateContent();
      }
   }
}
