package com.lanrodex.fragments.anitq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.PrinovioActivity;
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.norrevo.SortOrderDialog;
import app.ui.binding.SearchResultsBinding;

/**
 * The second-hand shop of the sell-offer hub (PrinovioActivity): the recommended copies are listed;
 * browsing searches all copies, newest first, then by the order the reader picks (price), and a
 * typed name narrows them. The order choice, open when the screen is re-created, closes.
 */
public class ItemsFragmentTest extends ScreenTest {

    /** The shop that browse opened. */
    private static ActivityController<PrinovioActivity> shopScreen;

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList()) {
            if (((ShopItemDetailPrinovio) item).getId() != -1) names.add(((ShopItemDetailPrinovio) item).getName()); // -1: the list's header
        }
        return names;
    }

    /** Opens the shop with its two recommended copies and turns to browsing, which lists both. */
    private ItemsFragment browse() {
        shopScreen = Robolectric.buildActivity(PrinovioActivity.class).setup();
        PrinovioActivity screen = shopScreen.get();
        ItemsFragment items = (ItemsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.items_fragment);
        SearchResultsBinding shop = SearchResultsBinding.bind(items.requireView());
        waitFor(() -> names(shop.recyclerView).size() == 2);

        screen.findViewById(R.id.footer_layout).performClick(); // browse
        waitFor(() -> List.of("Krakatit", "Válka s mloky").equals(names(shop.recyclerView)));
        return items;
    }

    @Test
    public void recommendedCopiesAreListedAndBrowsingSearchesInTheChosenOrder() {
        signIn("anna");
        ItemsFragment items = browse();
        SearchResultsBinding shop = SearchResultsBinding.bind(items.requireView());

        shop.secondaryButton.performClick();
        idle();
        SortOrderDialog order = (SortOrderDialog) items.getChildFragmentManager().findFragmentByTag("SortOrderDialog");
        RecyclerView orders = descendant(order.getDialog().getWindow().getDecorView(), RecyclerView.class);
        orders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        orders.layout(0, 0, 480, 800);
        orders.getChildAt(Order.price.ordinal()).performClick();
        waitFor(() -> List.of("Válka s mloky", "Krakatit").equals(names(shop.recyclerView)));

        ((EditText) shop.searchInput).setText("Krak");
        waitFor(() -> List.of("Krakatit").equals(names(shop.recyclerView)));
        assertEquals(1, names(shop.recyclerView).size());
    }

    @Test
    public void orderChoiceShownWhenTheScreenIsRecreatedIsClosed() {
        signIn("anna");
        ItemsFragment items = browse();
        SearchResultsBinding.bind(items.requireView()).secondaryButton.performClick();
        waitFor(() -> items.getChildFragmentManager().findFragmentByTag("SortOrderDialog") != null);

        shopScreen.recreate();
        idle();
        ItemsFragment recreated = (ItemsFragment) shopScreen.get().getSupportFragmentManager().findFragmentById(R.id.items_fragment);
        assertNull(recreated.getChildFragmentManager().findFragmentByTag("SortOrderDialog"));
    }

    /** Clearing a typed name lists every copy again, each once (one search, not one per way of clearing). */
    @Test
    public void clearingTheSearchListsEveryCopyOnce() {
        signIn("anna");
        ItemsFragment items = browse();
        SearchResultsBinding shop = SearchResultsBinding.bind(items.requireView());
        ((EditText) shop.searchInput).setText("Krak");
        waitFor(() -> List.of("Krakatit").equals(names(shop.recyclerView)));

        shop.searchClear.performClick();
        waitFor(() -> names(shop.recyclerView).size() >= 2);
        settle(1000); // a second reply, if any, arrives meanwhile
        assertEquals(List.of("Krakatit", "Válka s mloky"), names(shop.recyclerView));
    }

    /** A search still on its way when the reader clears the typed name adds nothing to the new list. */
    @Test
    public void searchClearedBeforeItsReplyListsOnlyTheNewResults() {
        signIn("anna");
        ItemsFragment items = browse();
        SearchResultsBinding shop = SearchResultsBinding.bind(items.requireView());
        ((EditText) shop.searchInput).setText("Krak");
        waitFor(() -> List.of("Krakatit").equals(names(shop.recyclerView)));

        shop.secondaryButton.performClick();
        idle();
        SortOrderDialog order = (SortOrderDialog) items.getChildFragmentManager().findFragmentByTag("SortOrderDialog");
        RecyclerView orders = descendant(order.getDialog().getWindow().getDecorView(), RecyclerView.class);
        layout(orders);
        orders.getChildAt(Order.price.ordinal()).performClick(); // searches "Krak" by price
        shop.searchClear.performClick(); // before that reply: every copy by price
        waitFor(() -> names(shop.recyclerView).size() >= 2);
        settle(1000);
        assertEquals(List.of("Válka s mloky", "Krakatit"), names(shop.recyclerView));
    }
}
