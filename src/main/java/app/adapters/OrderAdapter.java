/*
 * RecyclerView adapter that shows the host's orders in the data rows of the header/footer base
 * adapter. bindHolder uses the position as a direct index into host.getOrderList(), which is read
 * again on each call. Each row shows the order id, date, a price formatted by the order's own
 * currency, and exactly one of two marks: paid or unpaid. Tapping a row passes the order to
 * host.onOrderClick.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.files.DateFormatter;

import com.lanrodex.booxylibrary.ui.adapters.HeaderFooterAdapter;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.shop.Order;

import java.util.ArrayList;

public class OrderAdapter extends HeaderFooterAdapter {

    private OrderListHost host;

    public OrderAdapter(OrderListHost host) {
        this.host = host;
    }

    private void selectOrder(Order order) {
        host.onOrderClick(order);
    }

    private ArrayList getOrders() {
        return host.getOrderList();
    }

    @Override
    public int getDataItemCount() {
        // A null order list counts as zero data rows instead of throwing.
        return getOrders() != null ? getOrders().size() : 0;
    }

    @Override
    public int getDataItemViewType(int i) {
        // All order rows use the same layout, so one view type, 0, is enough.
        return 0;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((OrderRowHolder) viewHolder, position);
    }

    public void bindHolder(OrderRowHolder holder, int position) {
        holder.populate((Order) getOrders().get(position));
    }

    @Override
    public OrderRowHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached;
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_list_row, parent, false);
        return new OrderRowHolder(view);
    }

    public interface OrderListHost {
        ArrayList getOrderList();
        void onOrderClick(Order order);
    }

    /**
     * An inner class, so the row's click listener can call selectOrder on the enclosing adapter.
     */
    class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView numberView;
        private TextView dateView;
        private TextView totalView;
        private View paidMark;
        private View unpaidMark;

        public OrderRowHolder(View itemView) {
            super(itemView);

            numberView = itemView.findViewById(R.id.orderNumber);
            dateView = itemView.findViewById(R.id.date);
            totalView = itemView.findViewById(R.id.price);
            paidMark = itemView.findViewById(R.id.paid);
            unpaidMark = itemView.findViewById(R.id.unpaid);
        }

        private void populate(Order order) {
            // The numeric id is turned into text, for example 1042 becomes "1042".
            numberView.setText(String.valueOf(order.getId()));
            dateView.setText(DateFormatter.formatDate(order.getTime(), DateFormatter.datePattern));
            // The price is formatted by the currency object the order carries, so rows in
            // different currencies each use their own format.
            totalView.setText(order.getCurrency().formatPriceValue(order.getPrice()));
            // The two marks always take opposite visibilities, so exactly one of paid and unpaid
            // shows on every bind, including rebinds of recycled rows.
            paidMark.setVisibility(order.isPaid() ? View.VISIBLE : View.GONE);
            unpaidMark.setVisibility(order.isPaid() ? View.GONE : View.VISIBLE);

            // Replaced on each populate so the captured order matches the row's current content.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOrder(order);
                }
            });
        }
    }
}
