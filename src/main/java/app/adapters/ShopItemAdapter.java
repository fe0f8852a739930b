/*
 * RecyclerView adapter for the host's shop items inside the data rows of the header/footer base
 * adapter. Each row switches on the item's type. All four supported types fill the cover, name and
 * optional price from their detail object and set a type label. Audio and palmbook items may also
 * show an action button that passes the item to host.onItemClick, while prinovio and new book
 * items always hide it. The flags showPrice, false by default, and showAction, true by default,
 * are read while binding, so rows already bound keep the old setting until they are bound again.
 * Any other type throws.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.ImageLoader;

import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPrinovio;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudio;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemNewBook;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPalmbook;
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetail;
import com.lanrodex.booxylibrary.ui.adapters.HeaderFooterAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class ShopItemAdapter extends HeaderFooterAdapter {

    private ShopItemHost host;
    /**
     * Starts false, so prices stay hidden unless setShowPrice(true) is called.
     */
    private boolean showPrice;
    /**
     * Applies only to audio and palmbook rows; the other two types hide the action button whatever
     * this is.
     */
    private boolean showAction = true;

    public ShopItemAdapter(ShopItemHost host) {
        this.host = host;
    }

    private void selectItem(ShopItem shopItem) {
        host.onItemClick(shopItem);
    }

    private ArrayList getItems() {
        return host.getShopItemList();
    }

    @Override
    public int getDataItemCount() {
        // A null item list counts as zero data rows.
        return getItems() != null ? getItems().size() : 0;
    }

    @Override
    public int getDataItemViewType(int i) {
        // A single layout serves every item type; the differences are applied during binding, not
        // through view types.
        return 0;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ShopItemRowHolder) viewHolder, position);
    }

    /**
     * The position indexes straight into host.getShopItemList(), which is read again for each
     * bind.
     */
    public void bindHolder(ShopItemRowHolder holder, int position) {
        holder.bindType((ShopItem) getItems().get(position));
    }

    @Override
    public ShopItemRowHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shop_item_list_row, parent, false);
        return new ShopItemRowHolder(view);
    }

    public interface ShopItemHost {
        ArrayList getShopItemList();
        void onItemClick(ShopItem shopItem);
    }

    /**
     * An inner class, so it can read the adapter's flags and call selectItem.
     */
    class ShopItemRowHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView title;
        private TextView typeLabel;
        private TextView priceView;
        private TextView actionButton;

        public ShopItemRowHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.name);
            typeLabel = itemView.findViewById(R.id.typeLabel);
            priceView = itemView.findViewById(R.id.price);
            actionButton = itemView.findViewById(R.id.actionButton);
        }

        private void fillDetail(ShopItem shopItem, ShopItemDetail detail) {
            // Loads the detail's cover URL into the row's image view through the shared
            // ImageLoader.
            ImageLoader.loadImage(detail.getCoverUrl(), cover);
            title.setText(detail.getName());

            // Both branches set visibility, so a recycled row can't keep a price from an earlier
            // bind after the flag changes.
            if(showPrice) {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(detail.getPriceWithCurrency());
            } else {
                priceView.setVisibility(View.GONE);
            }
        }

        private void setupAction(ShopItem shopItem) {
            // The listener is created per bind, so it captures the item shown now. When hidden,
            // the button is only set to GONE.
            if(showAction) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectItem(shopItem);
                    }
                });
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }

        /**
         * Each case casts to the subclass matching getType(), so an item whose class does not
         * match its reported type throws a ClassCastException. The label is set after the
         * type-specific binding.
         */
        private void bindType(ShopItem item) {
            switch(item.getType()) {
                case Audio:
                    bindAudio((ShopItemAudio) item);
                    typeLabel.setText(R.string.audiobook);
                    break;
                case PalmBook:
                    bindPalmbook((ShopItemPalmbook) item);
                    typeLabel.setText(R.string.palmbook);
                    break;
                case Prinovio:
                    bindPrinovio((ShopItemPrinovio) item);
                    typeLabel.setText(R.string.prinovio_label);
                    break;
                case NewBook:
                    bindNewBook((ShopItemNewBook) item);
                    typeLabel.setText(R.string.newBook);
                    break;
                // Any type outside the four handled ones throws, naming the type, instead of
                // showing a half-filled row.
                default:
                    throw new RuntimeException("Unsupported ShopItem type: " + item.getType().name());
            }
        }

        private void bindPrinovio(ShopItemPrinovio prinovio) {
            fillDetail(prinovio, prinovio.getDetail());

            // Prinovio rows never show the action button, regardless of showAction.
            actionButton.setVisibility(View.GONE);
        }

        private void bindAudio(ShopItemAudio audio) {
            fillDetail(audio, audio.getDetail());

            setupAction(audio);
        }

        private void bindNewBook(ShopItemNewBook book) {
            fillDetail(book, book.getDetail());

            // New book rows always hide the action button, as prinovio rows do.
            actionButton.setVisibility(View.GONE);
        }

        private void bindPalmbook(ShopItemPalmbook palmbook) {
            fillDetail(palmbook, palmbook.getDetail());

            setupAction(palmbook);
        }
    }

    /**
     * Only rows bound after this call use the new value; rows already on screen change once they
     * are bound again.
     */
    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    /**
     * Affects only audio and palmbook rows, and only when they are bound next.
     */
    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }
}
