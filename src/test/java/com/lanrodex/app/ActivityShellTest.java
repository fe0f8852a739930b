/*
 * Exercises the behaviour shared by drawer screens by building real activities in Robolectric and
 * following what they start. Each test sets up its own state first: a guest or a signed-in reader,
 * a cart item, a connectivity broadcast or sessions ended on the stub server. It then reads the
 * outcome from the next started activity, the visible views or the cart. lastStarted from
 * ScreenTest reads a started intent, and a bare call to it moves past intents the test does not
 * check.
 */
package com.lanrodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ArticlesActivity;
import com.lanrodex.activities.BooksCrossroadActivity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.LogoutActivity;
import com.lanrodex.activities.MyFollowsActivity;
import com.lanrodex.activities.MyNotesActivity;
import com.lanrodex.activities.MyProfileActivity;
import com.lanrodex.activities.StartActivity;
import com.lanrodex.booxylibrary.entities.Currencies;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;
import com.lanrodex.ui.dialog.MenuPreferencesDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.account.SettingsPage;
import app.guide.OnboardingFragment;

/**
 * The frame every drawer screen shares (app/Activity, SimpleActivity): a screen that needs a
 * session asks a guest to log in and closes when the login is cancelled; a currency change while the
 * screen was away empties the cart and starts the app over; a lost connection shows the offline badge;
 * an expired session starts the app over; the header's menu opens the settings, the terms and the logout.
 */
public class ActivityShellTest extends ScreenTest {

    @Test
    public void sessionScreenAsksAGuestToLogInAndClosesWhenCancelled() {
        // No signIn call, so the screen runs as a guest and is expected to start the login dialog
        // at once.
        ActivityController<MyNotesActivity> notes = Robolectric.buildActivity(MyNotesActivity.class).setup();
        Intent login = lastStarted();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());

        // The login dialog is built from the very intent the notes screen started, then backed out
        // of, which finishes it with RESULT_CANCELED.
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, login).setup().get();
        dialog.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(dialog.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // The result is delivered between pause and resume, the order in which a real dialog on
        // top hands it back; the notes screen must answer the cancel by finishing itself.
        notes.pause();
        shadowOf(notes.get()).receiveResult(login, shadowOf(dialog).getResultCode(), null);
        notes.resume();
        assertTrue(notes.get().isFinishing());
    }

    @Test
    public void currencyChangeEmptiesTheCartAndStartsOver() throws Exception {
        signIn("anna");
        // One book item priced in czk puts something in the cart, which makes the cart container
        // show on the screen.
        ShoppingCart2.Companion.addShopItem(new ObjectMapper().readValue(
                "{\"type\":\"book\",\"shop_item_id\":1,\"item\":{\"name\":\"Dune\",\"price\":200,\"cur\":\"czk\"}}", ShopItem.class));
        ActivityController<BooksCrossroadActivity> articles = Robolectric.buildActivity(BooksCrossroadActivity.class).setup();
        assertTrue(articles.get().findViewById(R.id.itemMailContainer).isShown());
        // The buying currency before the change, used below to find a language whose currency
        // differs.
        Currencies before = Currencies.getCurrencyForBuying();
        articles.pause();

        // The reader picks a language of another currency on the settings page.
        Intent settings = new Intent(context(), MyProfileActivity.class);
        // Opens the profile screen straight on its preferences section, where the language spinner
        // is.
        MyProfileActivity.putSection(settings, SettingsPage.preferences);
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class, settings).setup().get();
        idle();
        Spinner spinner = screen.findViewById(R.id.language_spinner);
        // Walks the spinner's languages from the first until one has another currency: if item 0
        // shares the current one, index 1 is tried next, and so on. The loop relies on such a
        // language existing.
        int other = 0;
        while (((Language) spinner.getAdapter().getItem(other)).getCurrency() == before) other++;
        spinner.setSelection(other);
        idle();
        // The activity started by the language change is read and discarded, so the check after
        // resume sees only what resuming the waiting screen starts.
        lastStarted();

        // Resuming is when the screen that was away notices the changed currency: it must start
        // StartActivity, leave the cart unset or empty and hide the cart container.
        articles.resume();
        assertEquals(StartActivity.class.getName(), lastStarted().getComponent().getClassName());
        ShoppingCart2 cart = ShoppingCart2.Companion.getData().getValue();
        assertTrue(cart == null || cart.getShopItems().isEmpty());
        assertFalse(articles.get().findViewById(R.id.itemMailContainer).isShown());
    }

    @Test
    public void lostConnectionShowsTheOfflineBadge() {
        signIn("anna");
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow reports no connection; the broadcast makes the
        // screen check again, and idle runs the queued handlers before the badge is read.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(screen.findViewById(R.id.notificationContainer).isShown());

        // Restoring a connected Wi-Fi network and broadcasting again must hide the badge.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(screen.findViewById(R.id.notificationContainer).isShown());
    }

    @Test
    public void expiredSessionStartsTheAppOver() {
        signIn("anna");
        // Sessions are ended on the server side only, so the app still holds its signed-in state,
        // and the restart has to come from the screen's exchange with the server.
        server.store().endSessions(userId("anna"));
        Robolectric.buildActivity(MyFollowsActivity.class).setup();
        // The restart comes asynchronously, hence the wait for any started activity before reading
        // it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void headerMenuOpensSettingsTermsAndLogout() {
        signIn("anna");
        // The cart is emptied so the header shows its empty-cart view, which is the view this test
        // taps to open the menu.
        ShoppingCart2.Companion.reset();
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        // rows and opened run in parallel: entry i is a menu row's id name and the activity it
        // must open; null marks the terms row, which is checked by its data URL instead.
        String[] rows = {"settings", "termsButton", "logout"};
        String[] opened = {MyProfileActivity.class.getName(), null, LogoutActivity.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(R.id.emptyMailView).performClick();
            idle();
            // The menu is a dialog fragment found by its tag; its rows live in the dialog's
            // window, not among the activity's views, so they are looked up through getDialog.
            MenuPreferencesDialog menu = (MenuPreferencesDialog) screen.getSupportFragmentManager().findFragmentByTag("MenuPreferencesDialog");
            // getIdentifier turns a row's name into its id at run time, e.g. "logout" into the id
            // of R.id.logout.
            View row = menu.getDialog().findViewById(screen.getResources().getIdentifier(rows[i], "id", screen.getPackageName()));
            row.performClick();
            Intent started = lastStarted();
            if (opened[i] != null) assertEquals(opened[i], started.getComponent().getClassName());
            else assertEquals(app.api.AppUrls.getTermsUrl(), started.getDataString());
            // A row may close the menu by itself; dismissing only while the dialog still exists
            // lets every pass start from a closed menu.
            if (menu.getDialog() != null) menu.dismiss();
            idle();
        }
    }

    @Test
    public void newReadersHomeScreenShowsTheTutorialOnce() {
        signIn("anna");
        Intent home = new Intent(context(), ArticlesActivity.class);
        // Activity here is the app's own base class in this package, not android.app.Activity; its
        // tutorial extras ask the home screen for onboarding step 1.
        Activity.putTutorialExtras(home, OnboardingFragment.OnboardingStep.step1);
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class, home).setup().get();
        View tutorial = screen.findViewById(R.id.tutorial_fragment);
        // The tutorial text appears after setup, so the wait polls until the fragment shows step
        // 1's string; the app must then have recorded the tutorial as passed.
        waitFor(() -> shows(tutorial, screen.getString(R.string.tutorial_onboarding_step1)));
        assertTrue(App.getInstance().isTutorialPassed());
    }
}
