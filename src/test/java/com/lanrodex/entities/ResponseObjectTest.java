/*
 * A reply covering many keys is parsed with Jackson into a ResponseObject, then written into a
 * Parcel and read back. Every assertion reads the restored copy, so each key must survive both the
 * parse and the parcel.
 */
package com.lanrodex.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.booxylibrary.entities.info.BooksInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One server reply: the envelope's info and the payload keys the screens read, kept through a parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseObjectTest {

    /**
     * Written with single quotes and turned into JSON by the replace at the end; it includes an
     * empty publishers list and an unknown_key that no entity maps.
     */
    private static final String REPLY = ("{'info':{'type':'books','status':'OK','data':{'books_num':1,'all_books_num':40}},"
            + "'book':{'id':1,'name':'Dune','categories':[{'id':4,'name':'Sci-fi'}],'tags':[{'id':5,'name':'desert'}]},"
            + "'notes':[{'id':9,'text':'t','time':100}],'curiosities':[{'id':2,'text':'c'}],'forums':[{'id':2,'name':'F'}],"
            + "'categoriesPublishers':{'categories':[{'id':4,'name':'Sci-fi'}],'publishers':[]},"
            + "'carriers':[{'id':1,'name':'Post','special_type':'address','price':89,'pod_price':30}],"
            + "'delivery_points':[{'id':7,'name':'Shop','street':'Main 1','url':'u'}],"
            + "'coupon':{'code':'SALE','percent_value':10,'minimal_order_price':300},'unknown_key':{'x':1}}").replace('\'', '"');

    @Test
    public void replyKeysBecomeEntitiesAndSurviveTheParcel() throws Exception {
        ResponseObject parsed = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(REPLY, ResponseObject.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(parsed, 0);
        // Reading starts from position 0, where writing began.
        parcel.setDataPosition(0);
        ResponseObject reply = parcel.readParcelable(ResponseObject.class.getClassLoader());
        parcel.recycle();

        // The info type books selects BooksInfo, and all_books_num ends up in getAllBooksCount.
        assertSame(BooksInfo.class, reply.getInfo().getClass());
        assertEquals(40, ((BooksInfo) reply.getInfo()).getData().getAllBooksCount());
        assertEquals("Sci-fi", reply.getBook().getCategories().get(0).getName());
        assertEquals("desert", reply.getBook().getTags().get(0).getName());
        assertEquals("t", reply.getNotes().get(0).getText());
        assertEquals("c", reply.getCuriosities().get(0).getText());
        assertEquals("F", reply.getForums().get(0).getName());
        assertEquals(4, reply.getCategoriesPublishers().getCategories().get(0).getId());
        assertEquals("address", reply.getCarriers().get(0).getSpecialType());
        // pod_price maps to getPodPrice and is read as a float.
        assertEquals(30f, reply.getCarriers().get(0).getPodPrice(), 0f);
        assertEquals("Main 1", reply.getDeliveryPoints().get(0).getStreet());
        assertEquals(10, reply.getCoupon().getPercentValue());
    }
}
