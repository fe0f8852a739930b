package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.StreamAction;
import com.lanrodex.entities.StreamItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import parser.ResponseParser;

/**
 * The stream's follow button on a book the others acted on: the server keeps the follow and the
 * row offers to unfollow; scrolled to its end, the stream loads its next page (the stream's rows
 * themselves are app.adapters.StreamAdapterTest's). An action whose types the server leaves out or
 * names unknown still parses and goes into the saved rows.
 */
public class StreamActivityTest extends ScreenTest {

    @Test
    public void bookOfTheStreamIsFollowed() {
        signIn("anna");
        StreamActivity activity = Robolectric.buildActivity(StreamActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.listView);
        int[] row = {-1};
        waitFor(() -> (row[0] = unfollowedBook(list.getAdapter())) >= 0);

        StreamItem book = (StreamItem) list.getAdapter().getItem(row[0]);
        View section = list.getAdapter().getView(row[0], null, list).findViewById(R.id.stream_section_books);
        section.findViewById(R.id.follow).performClick();
        assertEquals(View.VISIBLE, section.findViewById(R.id.unfollow).getVisibility());
        int anna = userId("anna");
        waitFor(() -> server.store().first("follows", f -> f.path("user").asInt() == anna
                && "book".equals(f.path("type").asText()) && f.path("item").asInt() == book.getItemId()) != null);
    }

    @Test
    public void scrolledToItsEndTheStreamLoadsTheNextPage() {
        signIn("anna");
        StreamActivity activity = Robolectric.buildActivity(StreamActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> unfollowedBook(list.getAdapter()) >= 0);

        list.setSelection(list.getAdapter().getCount() - 1);
        // The first page holds no friend's doings; the second (the older ones) does.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof StreamItem && ((StreamItem) item).getType() == StreamItem.Type.friends) return true;
            }
            return false;
        });
    }

    @Test
    public void anActionOfAnUnknownOrNoTypeIsKeptWithTheSavedRows() {
        ResponseObject reply = new ResponseParser(("{'stream':{'day_items':[{'type':'books','item_id':1,'item_name':'Emma',"
                + "'main_action':{'type':'books_comments','sufix_type':'comments','parent_type':'clubs','item_type':null,"
                + "'item_id':2,'value':'Lovely'}}]}}").replace('\'', '"')).parse();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(reply.getStream().getItems().get(0), 0);
        parcel.setDataPosition(0);
        StreamAction action = parcel.<StreamItem>readParcelable(StreamItem.class.getClassLoader()).getMainAction();
        parcel.recycle();
        assertEquals(StreamAction.Type.books_comments, action.getType());
        assertEquals("Lovely", action.getValue());
        assertNull(action.getParentType());
    }

    private static int unfollowedBook(Adapter rows) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof StreamItem && ((StreamItem) item).getType() == StreamItem.Type.books && !((StreamItem) item).isFollowing()) return i;
        }
        return -1;
    }
}
