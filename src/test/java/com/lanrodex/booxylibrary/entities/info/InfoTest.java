/*
 * A helper turns single-quoted JSON into real JSON and has Jackson build an Info from it. The
 * tests check which subclass the type field yields, how each status word maps to a code, and that
 * a BookInfo still comes back as a BookInfo from a Parcel.
 */
package com.lanrodex.booxylibrary.entities.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "info" object of a server reply: its status word, its type and the data the type carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InfoTest {

    private static Info parse(String json) throws Exception {
        // Swapping ' for " keeps the literals readable, so test values can't contain an
        // apostrophe.
        return new ObjectMapper().readValue(json.replace('\'', '"'), Info.class);
    }

    @Test
    public void typeSelectsTheSubclassThatCarriesItsData() throws Exception {
        Info info = parse("{'type':'book','status':'OK','data':{'notes':2,'bazaar':1,'series_id':7,"
                + "'buy_lowest_price':99.5,'preview_type':'google_books','preview_id':'X1'}}");
        // The book type yields BookInfo, and its data keys map to getters: bazaar to
        // getBazaarItems, and preview_type with preview_id to hasPreview.
        BookInfo.Data data = ((BookInfo) info).getData();
        assertEquals(2, data.getNotes());
        assertEquals(1, data.getBazaarItems());
        assertEquals(7, data.getSeriesId());
        assertEquals(99.5f, data.getBuyLowestPrice(), 0f);
        assertTrue(data.hasPreview());

        assertEquals(12, ((RatingsInfo) parse("{'type':'rating_stats','status':'OK','data':{'all_ratings_num':12}}"))
                .getData().getTotalRatingsCount());
        // Nothing on sale: the buy tab shows no price.
        assertTrue(((AuthorInfo) parse("{'type':'author','status':'OK','data':{}}")).getData().getBuyLowestPrice() < 0);
        // With no type, or one it doesn't know, parsing falls back to plain Info instead of
        // failing.
        assertSame(Info.class, parse("{'status':'OK'}").getClass());
        assertSame(Info.class, parse("{'type':'unheard_of','status':'OK'}").getClass());
    }

    @Test
    public void statusWordsBecomeCodes() throws Exception {
        assertEquals(Info.STATUS_OK, parse("{'status':'OK'}").getStatus());
        assertEquals(Info.STATUS_NO_RESULT, parse("{'status':'NO_RESULT'}").getStatus());
        assertEquals(Info.STATUS_NOT_AUTHENTICATED, parse("{'status':'NOT_AUTHORIZED'}").getStatus());
        // Someone else's post is not a lost session: it must not send the user to sign in again.
        assertEquals(Info.STATUS_NOT_USER_POST, parse("{'status':'NOT_USER_POST'}").getStatus());
        // ACCEPT_OK counts as STATUS_OK, but getStatusString keeps the original word.
        Info accepted = parse("{'status':'ACCEPT_OK'}");
        assertEquals(Info.STATUS_OK, accepted.getStatus());
        assertEquals("ACCEPT_OK", accepted.getStatusString());
        assertEquals(Info.STATUS_WRONG_NICK_OR_PASSWORD, parse("{'status':'WRONG_NICK_OR_PASSWORD'}").getStatus());
        // An unknown word maps to STATUS_ERROR, and so does a missing status.
        assertEquals(Info.STATUS_ERROR, parse("{'status':'SOMETHING_NEW'}").getStatus());
        assertEquals(Info.STATUS_ERROR, parse("{}").getStatus());
    }

    @Test
    public void bookInfoKeepsItsClassAndDataThroughTheSavedState() throws Exception {
        Info info = parse("{'type':'book','status':'OK','data':{'curiosities':3,"
                + "'preview_type':'google_books','preview_id':'X1'}}");
        Parcel parcel = Parcel.obtain();
        // writeParcelable records the concrete class, so readParcelable rebuilds a BookInfo and
        // the cast below holds.
        parcel.writeParcelable(info, 0);
        parcel.setDataPosition(0);
        BookInfo restored = (BookInfo) parcel.readParcelable(Info.class.getClassLoader());
        parcel.recycle();
        assertEquals(Info.STATUS_OK, restored.getStatus());
        assertEquals(3, restored.getData().getCuriosities());
        // The preview_type string comes back as the PreviewType constant.
        assertSame(PreviewType.google_books, restored.getData().getPreviewType());
        assertEquals("X1", restored.getData().getPreviewId());
    }
}
