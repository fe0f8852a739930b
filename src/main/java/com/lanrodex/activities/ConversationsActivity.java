/*
 * Shows the signed-in user's conversations, fetched from the GetConversations endpoint and drawn
 * through an inner list adapter. Two flags drive the screen: conversationsRequested guards the
 * first request in updateView, and conversationsReceived chooses between the loading layout and
 * the list layout. Each response goes to ConversationResponseHandler, which stores the list and
 * then either refreshes the existing adapter or builds the list screen. Error paths reset both
 * flags and drop the adapter, so the next success rebuilds the screen. onResume, notification
 * changes and the retry buttons all call onContentReady, which sends a fresh request, and the
 * flags and list survive recreation through the saved-state bundle.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.CommentStorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.Observer;

import app.files.DateFormatter;

import com.lanrodex.app.notifications.NotificationService;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Conversation;
import com.lanrodex.booxylibrary.entities.ConversationMessage;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.Notifications.NotificationsAll;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class ConversationsActivity extends com.lanrodex.app.Activity
    implements AdapterView.OnItemClickListener, Observer<NotificationsAll>
{

    /**
     * Built once in the static initializer from AppUrls.apiBaseUrl plus the conversations path.
     */
    private static final String CONVERSATIONS_URL;
    /**
     * Null until the first successful response builds the list view, and set back to null on
     * error, so onResponse can tell whether to rebuild the screen or only notify.
     */
    private ConversationAdapter adapter;
    /**
     * Raw list of Conversation items, replaced whole by each response and read by the adapter on
     * every call, so notifyDataSetChanged picks up a new list without handing it over. It is null
     * until it is restored or received, and getCount treats null as zero rows.
     */
    private ArrayList conversations;
    /**
     * Both flags are saved and restored with the bundle. received picks the loading or the list
     * layout, and requested stops updateView from sending a second initial request.
     */
    boolean conversationsReceived;
    boolean conversationsRequested;
    private ListView listView;

    public ConversationsActivity()
    {
    }

    /**
     * These static accessors let the inner adapter and response handler reach the activity's
     * private state.
     */
    static ConversationAdapter getAdapter(ConversationsActivity conversationsactivity)
    {
        return conversationsactivity.adapter;
    }

    static ArrayList getConversations(ConversationsActivity conversationsactivity)
    {
        return conversationsactivity.conversations;
    }

    static void refreshView(ConversationsActivity conversationsactivity)
    {
        conversationsactivity.updateView();
    }

    /**
     * Empties the shared comment list held by CommentStorage, but only while a user is logged in;
     * it runs once, from onCreate.
     */
    private void clearCache()
    {
        if (!getApp().isLoggedIn())
        {
            return;
        } else
        {
            CommentStorage.getCommentList().clear();
            return;
        }
    }

    private void requestConversations()
    {
        makeRequest(new Request(CONVERSATIONS_URL));
    }

    /**
     * Reads back the keys written in onSaveInstanceState. A null bundle means a fresh start and
     * leaves the fields at false, false and null.
     */
    private void restoreState(Bundle bundle)
    {
        if (bundle == null)
        {
            return;
        } else
        {
            conversationsRequested = bundle.getBoolean("requested");
            conversationsReceived = bundle.getBoolean("received");
            conversations = bundle.getParcelableArrayList("conversations");
            return;
        }
    }

    /**
     * The panel's button opens the user picker with request code 123, and onActivityResult then
     * opens a conversation with the chosen user.
     */
    private void setupBottomPanel()
    {
        View view = getLayoutInflater().inflate(2131558846, null);
        view.findViewById(2131362238).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view1)
            {
                SelectUserActivity.start(ConversationsActivity.this, 123);
            }
        });
        setBottomPanelContent(view);
    }

    /**
     * Sends the first request if none is marked as sent, then shows either the loading layout or
     * the list layout. The list branch creates a new adapter each time, so calling it while the
     * list is already showing rebuilds the whole screen.
     */
    private void updateView()
    {
        if (!conversationsRequested)
        {
            requestConversations();
            conversationsRequested = true;
        }
        if (!conversationsReceived)
        {
            setContentView(2131559026);
            return;
        } else
        {
            setContentView(2131558844);
            listView = (ListView)findViewById(2131363375);
            // The empty view appears on its own whenever getCount returns zero, for example when
            // the response list is empty.
            listView.setEmptyView(findViewById(2131362608));
            adapter = new ConversationAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            setupBottomPanel();
            return;
        }
    }

    public static void start(android.app.Activity activity)
    {
        activity.startActivity(new Intent(activity, ConversationsActivity.class));
    }

    /**
     * Runs on every notification change delivered through onChanged, so each change sends a new
     * conversations request via onContentReady.
     */
    @Override
    public void onNotificationsChanged(NotificationsAll notificationsall)
    {
        super.onNotificationsChanged(notificationsall);
        onContentReady();
    }

    /**
     * Requests the conversations again without touching the flags; the response handler then
     * either notifies the existing adapter or builds the view.
     */
    @Override
    protected void onContentReady()
    {
        super.onContentReady();
        requestConversations();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so a cancelled user picker does nothing. 65000 is the code the
        // response handler uses to start the auto-login dialog: on success the list is requested
        // again, and otherwise the start screen is launched.
        if (requestCode == 123 && resultCode == -1)
        {
            User user = (User)intent.getExtras().getParcelable("user");
            com.lanrodex.activities.ConversationDetailActivity.openConversation(this, user);
            return;
        }
        if (requestCode == 65000)
        {
            if (resultCode == -1)
            {
                onContentReady();
                return;
            } else
            {
                StartActivity.launch(this, true);
                return;
            }
        } else
        {
            return;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        restoreState(bundle);
        // Starts on the loading layout even when restored state marks the list as received. The
        // first response after onResume then builds the list, because adapter is still null.
        setContentView(2131559026);
        clearCache();
        // With the activity as lifecycle owner, LiveData delivers notification updates only while
        // the activity is active and drops the observer when it is destroyed.
        getApp().getNotificationCenter().getNotifications().observe(this, this);
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long id)
    {
        // Position i indexes the same list the adapter reads, so the tapped row and the opened
        // conversation match.
        ConversationDetailActivity.openConversation(this, ((Conversation)conversations.get(i)).getUser());
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
        // Every resume restarts the notification service if it is enabled and requests the list
        // again, so returning from another screen reloads it.
        NotificationService.startIfEnabled(this);
        onContentReady();
    }

    @Override
    public void onResponseDone(Response response)
    {
        (new ConversationResponseHandler(response)).process();
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Writes the same three keys that restoreState reads; the bundle stores conversations as a
        // Parcelable list.
        bundle.putBoolean("requested", conversationsRequested);
        bundle.putBoolean("received", conversationsReceived);
        bundle.putParcelableArrayList("conversations", conversations);
    }

    @Override
    public void onChanged(NotificationsAll obj)
    {
        // LiveData callback; it forwards each new value to onNotificationsChanged.
        onNotificationsChanged((NotificationsAll)obj);
    }

    static 
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(AppUrls.apiBaseUrl);
        stringbuilder.append("/Mail/GetConversations");
        CONVERSATIONS_URL = stringbuilder.toString();
    }

    /**
     * Holds no copy of the data and always reads the activity's current list through
     * getConversations, recycling row views through ConversationViewHolder.
     */
    private class ConversationAdapter extends BaseImageAdapter
    {

        /**
         * Shows only the first message of the conversation. A conversation without messages shows
         * only the user, matching the case getItemId handles.
         */
        private void bindItem(ConversationViewHolder conversationviewholder, Conversation conversation)
        {
            if (conversation.getMessages() == null || conversation.getMessages().size() == 0)
            {
                loadImage(conversation.getUser(), conversationviewholder.avatar);
                conversationviewholder.nameView.setText(conversation.getUser().getNick());
                conversationviewholder.messageView.setText("");
                conversationviewholder.timeView.setText("");
                conversationviewholder.onlineIndicator.setVisibility(conversation.getUser().isOnline() ? 0 : 8);
                return;
            }
            ConversationMessage conversationmessage = (ConversationMessage)conversation.getMessages().get(0);
            String time = DateFormatter.formatTime(ConversationsActivity.this.getApplicationContext(), conversationmessage.getTime());
            loadImage(conversation.getUser(), conversationviewholder.avatar);
            conversationviewholder.nameView.setText(conversation.getUser().getNick());
            // A special item shows its name instead of the message text, so stripLinks runs only
            // on ordinary messages.
            if (conversationmessage.getSpecialItem() != null)
            {
                conversationviewholder.messageView.setText(conversationmessage.getSpecialItem().getName());
            } else
            {
                conversationviewholder.messageView.setText(stripLinks(conversationmessage.getText()));
            }
            conversationviewholder.timeView.setText(time);
            // Messages sent by the current user, or already marked read, get one set of typeface
            // codes, and unread incoming messages get another, which sets them apart in the list.
            if (conversationmessage.getSenderId() == ConversationsActivity.this.getApp().getSession().getAppUser().getId() || conversationmessage.isReaded())
            {
                conversationviewholder.nameView.setTypeface(5);
                conversationviewholder.timeView.setTypeface(4);
                conversationviewholder.messageView.setTypeface(3);
            } else
            {
                conversationviewholder.nameView.setTypeface(9);
                conversationviewholder.timeView.setTypeface(6);
                conversationviewholder.messageView.setTypeface(5);
            }
            // 0 and 8 are View.VISIBLE and View.GONE, so an offline user's indicator takes no
            // space.
            if (conversation.getUser().isOnline())
            {
                conversationviewholder.onlineIndicator.setVisibility(0);
                return;
            } else
            {
                conversationviewholder.onlineIndicator.setVisibility(8);
                return;
            }
        }

        private void findViews(ConversationViewHolder conversationviewholder, View view)
        {
            conversationviewholder.avatar = (ImageView)view.findViewById(2131362938);
            conversationviewholder.onlineIndicator = view.findViewById(2131362967);
            conversationviewholder.nameView = (TextView)view.findViewById(2131364468);
            conversationviewholder.timeView = (TextView)view.findViewById(2131364394);
            conversationviewholder.messageView = (TextView)view.findViewById(2131364365);
        }

        /**
         * Removes anchor tags but keeps their inner text, and the lazy .*? stops at the first
         * closing quote and bracket, so each opening tag is matched alone. Example: Hi <a
         * href="x">there</a> becomes Hi there.
         */
        private CharSequence stripLinks(String text)
        {
            return text.replaceAll("<a href=\".*?\">", "").replaceAll("</a>", "");
        }

        public Conversation getItem(int i)
        {
            return (Conversation)ConversationsActivity.getConversations(ConversationsActivity.this).get(i);
        }

        public int getCount()
        {
            if (ConversationsActivity.getConversations(ConversationsActivity.this) == null)
            {
                return 0;
            } else
            {
                return ConversationsActivity.getConversations(ConversationsActivity.this).size();
            }
        }

        /**
         * Uses the first message's id as the row id, or -1 when a conversation has no messages, so
         * several empty conversations share that id.
         */
        public long getItemId(int i)
        {
            if (getItem(i).getMessages() == null || getItem(i).getMessages().size() == 0)
            {
                return -1L;
            } else
            {
                return ((ConversationMessage)getItem(i).getMessages().get(0)).getId();
            }
        }

        /**
         * A new row is inflated and its subviews looked up once, stored as the view's tag, and
         * reused when the list recycles the view.
         */
        public View getView(int i, View view, ViewGroup viewgroup)
        {
            ConversationViewHolder conversationviewholder;
            if (view == null)
            {
                View view1 = getLayoutInflater().inflate(2131558845, viewgroup, false);
                conversationviewholder = new ConversationViewHolder();
                findViews(conversationviewholder, view1);
                view1.setTag(conversationviewholder);
                view = view1;
            } else
            {
                conversationviewholder = (ConversationViewHolder)view.getTag();
            }
            bindItem(conversationviewholder, getItem(i));
            return view;
        }

        public ConversationAdapter(Context context)
        {
            super(context);
        }
    }


    /**
     * Each hook overrides the base handler. The error hooks reset the screen state so a later
     * success rebuilds the list.
     */
    private class ConversationResponseHandler extends com.lanrodex.app.SimpleActivity.ResponseHandler
    {

        /**
         * Resetting both flags and the adapter lets the next success rebuild the list through
         * updateView; the retry button just sends a new request via onContentReady.
         */
        private void showErrorView()
        {
            conversationsRequested = false;
            conversationsReceived = false;
            adapter = null;
            setContentView(2131559368);
            findViewById(2131364078).setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onContentReady();
                }
            });
        }

        @Override
        protected void onConnectionError()
        {
            super.onConnectionError();
            conversationsRequested = false;
            conversationsReceived = false;
            adapter = null;
            setContentView(2131559358);
            findViewById(2131364078).setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onContentReady();
                }
            });
        }

        @Override
        protected void onLoginRequired()
        {
            AutoLoginDialogActivity.startForResult(ConversationsActivity.this, 65000);
        }

        @Override
        protected void onRequestFailed()
        {
            super.onRequestFailed();
            showErrorView();
        }

        @Override
        protected void onResponseError()
        {
            super.onResponseError();
            showErrorView();
        }

        @Override
        protected void onResponse(ResponseObject responseobject)
        {
            // An existing adapter only needs notifyDataSetChanged, because it reads the list
            // through getConversations; without one, updateView swaps in the list layout.
            conversationsReceived = true;
            conversations = responseobject.getConversations();
            if (getAdapter(ConversationsActivity.this) != null)
            {
                getAdapter(ConversationsActivity.this).notifyDataSetChanged();
                return;
            } else
            {
                updateView();
                return;
            }
        }

        public ConversationResponseHandler(Response response)
        {
            super(response);
        }
    }


    /**
     * Holds one row's subviews, filled by findViews and stored as the row's tag.
     */
    private static class ConversationViewHolder
    {

        ImageView avatar;
        TextView messageView;
        TextView nameView;
        View onlineIndicator;
        TextView timeView;

        private ConversationViewHolder()
        {
        }

    }

}
