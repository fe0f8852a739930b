/*
 * RecyclerView adapter that shows the host's invoices in the data rows of the header/footer base
 * adapter. bindHolder uses the position it receives directly as an index into
 * host.getInvoiceList(). Each bound row shows the invoice number, creation date and order number.
 * Tapping the row sends the invoice to host.onInvoiceClick. The adapter keeps no list; every call
 * goes back to the host.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.files.DateFormatter;

import com.lanrodex.booxylibrary.ui.adapters.HeaderFooterAdapter;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.shop.Invoice;

import java.util.ArrayList;

public class InvoiceAdapter extends HeaderFooterAdapter {

    private InvoiceListHost host;

    public InvoiceAdapter(InvoiceListHost host) {
        this.host = host;
    }

    private void selectInvoice(Invoice invoice) {
        host.onInvoiceClick(invoice);
    }

    private ArrayList getInvoices() {
        return host.getInvoiceList();
    }

    @Override
    public int getDataItemCount() {
        // A null list counts as zero data rows. The host is asked twice here, once for the null
        // check and once for the size.
        return getInvoices() != null ? getInvoices().size() : 0;
    }

    @Override
    public int getDataItemViewType(int i) {
        // All invoice rows share one layout, so a single view type, 0, is returned.
        return 0;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((InvoiceRowHolder) viewHolder, position);
    }

    public void bindHolder(InvoiceRowHolder holder, int position) {
        holder.populate((Invoice) getInvoices().get(position));
    }

    @Override
    public InvoiceRowHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row its layout params without attaching
        // it; RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_invoice_list_row, parent, false);
        return new InvoiceRowHolder(view);
    }

    public interface InvoiceListHost {
        ArrayList getInvoiceList();
        void onInvoiceClick(Invoice invoice);
    }

    /**
     * Declared as an inner, non-static class so its click listener can reach the adapter's
     * selectInvoice.
     */
    class InvoiceRowHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private TextView dateView;
        private TextView orderView;

        public InvoiceRowHolder(View itemView) {
            super(itemView);

            numberView = itemView.findViewById(R.id.invoiceNumber);
            dateView = itemView.findViewById(R.id.createDate);
            orderView = itemView.findViewById(R.id.orderId);
        }

        private void populate(Invoice invoice) {
            numberView.setText(invoice.getInvoiceNumber());
            dateView.setText(DateFormatter.formatDate(invoice.getCreateDate(), DateFormatter.datePattern));
            orderView.setText(invoice.getOrderNumber());

            // Each populate installs a listener capturing this invoice, so a recycled holder
            // reports the invoice it shows now, not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    selectInvoice(invoice);
                }
            });
        }
    }
}
