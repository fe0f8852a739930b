/*
 * Shows one private conversation with another user as a list of messages, newest first, and lets
 * the signed-in user send text, emoji and links to books, authors and other entities. Messages
 * load in pages from the conversation endpoint: older ones when the list is scrolled to its end,
 * newer ones when the newest message comes back into full view, on resume and when a 20 second
 * timer fires. Sent messages appear at once as pending entries, keyed by a random hash that the
 * send response carries back to replace them. Typing '@' followed by at least three characters
 * queries inline suggestions, and each chosen suggestion is remembered so it can become a link
 * when the message is sent. onResponseDone routes every finished request to one of four handler
 * classes by the timeout value its request was built with.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.CommentStorage;
import app.adapters.MessagesAdapter;
import app.files.AppUtils;
import http.HttpRequest;
import parser.ResponseParser;
import app.storage.ImageLoader;
import emoticon.Emoji;
import emoticon.HtmlFormatter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.app.notifications.NotificationService;
import com.lanrodex.app.utils.Utils;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.ConversationMessage;
import com.lanrodex.booxylibrary.entities.ConversationSpecialItem;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.emoji.EmojiView;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.MultiAutoCompleteTextView;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.SearchResults;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ConversationDetailActivity extends Activity implements TextWatcher, MessagesAdapter.MessageActionListener, TextView.OnLinkClickListener {
    /**
     * Raw list of ConversationMessage objects, shared with MessagesAdapter, kept newest first so
     * index 0 is the newest message and the end holds the oldest loaded one.
     */
    private ArrayList messages = new ArrayList();
    /**
     * Pending messages keyed by the random hash sent with them; SendMessageHandler uses the hash
     * to find and replace the local entry, and onRetry uses it to mark a failure.
     */
    private HashMap pendingMessages = new HashMap();
    private User user;
    private MultiAutoCompleteTextView messageInput;

    /**
     * Set once the newest message stops being fully visible; cleared again when it is fully
     * visible, which is when newer messages are fetched.
     */
    boolean scrolledAway;
    private View loadingView;
    /**
     * Set when a page of older messages comes back with fewer than 20 entries, which stops further
     * older-message requests.
     */
    private boolean allMessagesLoaded;
    private View emojiToggleButton;
    private EmojiView emojiView;
    /**
     * Suggestions picked from the '@' dropdown, kept until the next send so their highlighted
     * names can be turned into links; may be null after a state restore.
     */
    private ArrayList specialItems = new ArrayList();
    private Timer refreshTimer;
    private SearchSuggestionAdapter suggestionAdapter;
    /**
     * Guards against firing a second older-message request while one is in flight.
     */
    private boolean loadingOlder;
    private MessagesAdapter messageAdapter;
    private View emojiPanel;

    /**
     * The request URLs below have the conversation partner's id appended, except the send URL,
     * which carries the nick as a parameter.
     */
    private static final String conversationUrl = AppUrls.apiBaseUrl + "/Mail/GetConversation/";
    private static final String conversationRefreshUrl = AppUrls.apiBaseUrl + "/Mail/GetConversation/";
    private static final String sendMessageUrl = AppUrls.apiBaseUrl + "/Mail/SendMsg";
    private static final String deleteConversationUrl = AppUrls.apiBaseUrl + "/Mail/DelConversation/";
    private View clearButton;
    private View sendButton;
    private RecyclerView messageList;
    /**
     * True except while onTextChanged deletes a whole span itself, so the nested onTextChanged
     * call caused by that deletion does not delete again.
     */
    boolean ignoreTextChanges = true;
    private View onlineIndicator;

    /**
     * Asks for confirmation before the delete request; nothing is sent if the dialog is cancelled.
     */
    private void confirmDeleteConversation() {


        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getContext(), R.string.confirm_delete_conversation);
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                Request conversationRequest = new Request(deleteConversationUrl + user.getId());
                // This timeout value is what onResponseDone matches to hand the response to
                // DeleteConversationHandler, so it must stay in step with that check.
                conversationRequest.setTimeout(9545);
                makeRequest(conversationRequest);
                showExtraPanel();
            }

            @Override
            public void onCancel() {
            }
        });

        dialog.show(getSupportFragmentManager());
    }

    /**
     * Set in onResume and cleared in onPause, so it is non-null only while this screen is in the
     * foreground.
     */
    private static ConversationDetailActivity currentInstance;

    public static ConversationDetailActivity getCurrentInstance() {
        return currentInstance;
    }

    /**
     * The user goes into the "user" extra, which restoreState reads when there is no saved state.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, ConversationDetailActivity.class);
        intent.putExtra("user", user);
        return intent;
    }

    /**
     * The messages list is ordered newest first, so index 0 is the newest message. Returns 0 when
     * the list holds no server message. Messages with id 0 are pending messages added locally;
     * failed ones are passed over, while one still sending returns -1, which callers read as a
     * signal to skip the refresh.
     */
    private int getNewestMessageTime() {
        for (Object item : messages) {
            ConversationMessage message = (ConversationMessage) item;
            if (message.getId() != 0) {
                return message.getTime();
            }
            if (message.getStatus() == ConversationMessage.Status.sending) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * The last entry is the oldest loaded message because the list is kept newest first; an empty
     * list yields 0, which is what the first older-message request sends.
     */
    private int getOldestMessageTime() {
        if (messages.size() == 0) {
            return 0;
        } else {
            return ((ConversationMessage) messages.get(messages.size() -1)).getTime();
        }
    }

    /**
     * Inserts picked emoji into the message input as spans built by HtmlFormatter.
     */
    private void initEmojiView() {
        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        emojiView.setEmojiViewListener(new EmojiView.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(Emoji emoji) {
                if (emoji != null) {
                    // The selection may run backwards, so min and max are used; for example a
                    // cursor at 5 with an anchor at 2 replaces characters 2 to 5 with the emoji.
                    int cursor = messageInput.getSelectionStart();
                    int anchor = messageInput.getSelectionEnd();

                    // Without a cursor the emoji is appended at the end.
                    if (cursor < 0) {
                        messageInput.append(HtmlFormatter.createEmojiSpan(getContext(), emoji));
                    } else {
                        messageInput.getText().replace(Math.min(cursor, anchor), Math.max(cursor, anchor),
                                HtmlFormatter.createEmojiSpan(getContext(), emoji)
                        );
                    }
                }
            }
        });
        emojiView.hide();
    }

    private void initMessageList() {
        // The adapter shares the messages list itself, so every change to that list must be
        // followed by a notify call on this adapter.
        messageAdapter = new MessagesAdapter(
                messages,
                getApp().getAccountManager().getAccount().getUserId(),
                this,
                this
        );
        messageList = (RecyclerView) findViewById(R.id.conversation_detail_list);
        messageList.setAdapter(messageAdapter);

        messageList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .sizeResId(R.dimen.conversation_detail_list_divider_size)
                        .colorResId(R.color.conversation_divider)
                        .build());

        // Drives paging from scrolling: reaching the end of the list loads older messages, and
        // returning to the top loads newer ones.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int fullyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // The end is reached when the visible range covers the last position; for example
                // first visible 15 plus 6 visible children gives 21, which meets a total of 21 and
                // starts a request unless one is running or all messages are loaded.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && !allMessagesLoaded && !loadingOlder) {
                    loadingOlder = true;
                    fetchOlderMessages();
                }
                if (fullyVisibleItem != 0) {
                    // The newest message is no longer fully visible
                    scrolledAway = true;
                }

                // Only a return to the top after having left it triggers a refresh, not every
                // scroll event while the newest message is fully visible.
                if (scrolledAway && fullyVisibleItem == 0) {
                    fetchNewerMessages();
                    scrolledAway = false;
                }
                updateEmojiPanelVisibility();
            }
        });

        // The footer stays at the list's end until OlderMessagesHandler learns that no older
        // messages remain.
        messageAdapter.showLoadingFooter();
    }

    /**
     * The bottom panel is shown while the emoji picker is open or while the list is scrolled away
     * from the newest message.
     */
    private void updateEmojiPanelVisibility() {
        if (emojiView.isShown() || scrolledAway) {
            emojiPanel.setVisibility(View.VISIBLE);
        } else {
            emojiPanel.setVisibility(View.GONE);
        }

    }

    private void updateOnlineVisibility() {

        if (user.isOnline()) {
            onlineIndicator.setVisibility(View.VISIBLE);
        } else {
            onlineIndicator.setVisibility(View.GONE);
        }
    }

    public static boolean isActive() {
        return currentInstance != null;
    }

    /**
     * Empties the shared comment list held by CommentStorage, but only when the application
     * enables cache clearing.
     */
    private void clearCachedItems() {
        if (!getApp().isCacheClearingEnabled()) {
            return;
        }

        CommentStorage.getCommentList().clear();

    }

    /**
     * Loads the seasonal icon and sets saturation to 0, so the background image is drawn in
     * grayscale.
     */
    private void applyGrayscale(ImageView imageView) {
        imageView.setImageDrawable(getResources().getDrawable(Utils.getSeasonIconResId()));
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Saved state, when present, wins over the intent; only then are the remembered suggestions
     * restored, and the restored list may be null if the bundle lacks it.
     */
    private void restoreState(Bundle inState) {
        if (inState != null) {
            user = inState.getParcelable("user");
            specialItems = inState.getParcelableArrayList("conversations_text_objects");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                user = getIntent().getExtras().getParcelable("user");
            }
        }
    }

    /**
     * Rewrites the message input in place: every accent-coloured span whose text equals a
     * remembered suggestion's name is replaced by an anchor such as <a href="kniha-12">Name</a>,
     * using a book or author prefix that onLinkClick later recognises. The returned string is the
     * input's rewritten text, not msg, unless specialItems is null.
     */
    private String buildMessageWithLinks(final String msg) {
        if (specialItems == null) {
            return msg;
        }
        Editable editableText = messageInput.getText();
        int endPosition = editableText.length();
        ForegroundColorSpan[] foregroundColorSpans = editableText.getSpans(0, endPosition, ForegroundColorSpan.class);

        // Each highlighted suggestion is replaced by a link to its book or author.
        for (ForegroundColorSpan span : foregroundColorSpans) {
            int start = ((Spanned) editableText).getSpanStart(span);
            int end = ((Spanned) editableText).getSpanEnd(span);
            CharSequence editable = editableText.subSequence(start, end);
            String displayedName = editable.toString();

            // The first suggestion with a matching name wins; items that are not books all get the
            // author prefix.
            for (ConversationSpecialItem item : (ArrayList<ConversationSpecialItem>) specialItems) {
                if (item.getName().equals(displayedName)) {
                    String tag =
                        (item.getType() == BasicEntity.Type.book ? "kniha" : "autor")
                        + "-"
                        + item.getId();

                    editableText = editableText.replace(
                            start,
                            end,
                            "<a href=\"" + tag + "\">" + item.getName() + "</a>");
                    break;
                }
            }
        }

        // Suggestions are consumed by one send, so later messages do not reuse stale matches.
        specialItems.clear();

        return editableText.toString();
    }

    /**
     * Skips the request while a message is still sending, as signalled by -1 from
     * getNewestMessageTime; otherwise asks for messages newer than the newest loaded time, or all
     * of them when the list holds no server message and the time is 0.
     */
    private void fetchNewerMessages() {
        int newestMessageTime = getNewestMessageTime();
        if (newestMessageTime < 0) {
            return;
        } else {
            Request request = new Request(conversationRefreshUrl + user.getId());
            request.setMethod(1);
            // This timeout value is what onResponseDone uses to route the reply to
            // NewerMessagesHandler.
            request.setTimeout(630);
            request.putParam("newer_than_time", String.valueOf(newestMessageTime));
            makeRequest(request);
        }
    }

    /**
     * Asks for the page older than the oldest loaded message; the reply reaches
     * OlderMessagesHandler through the timeout value set here.
     */
    private void fetchOlderMessages() {
        Request request = new Request(conversationUrl + user.getId());
        request.setMethod(1);
        request.setTimeout(634);
        request.putParam("older_than_time", String.valueOf(getOldestMessageTime()));
        makeRequest(request);
    }

    /**
     * Sends a linked entity rather than text; the pending entry is added before the request so it
     * shows at once with the sending status.
     */
    private void sendSpecialItem(ConversationSpecialItem item) {
        String random = AppUtils.randomString(8);

        addPendingSpecialMessage(item, random);

        Request request = new Request(sendMessageUrl);
        request.setMethod(1);
        // Both send paths share this timeout value, which routes their replies to
        // SendMessageHandler.
        request.setTimeout(5556);
        request.putParam("nick", user.getNick());

        request.putParam("special_type", item.getType().name());
        request.putParam("special_id", String.valueOf(item.getId()));
        request.putParam("hash", random);

        makeRequest(request);
        messageInput.setText("");
        messageList.smoothScrollToPosition(0);
    }

    /**
     * The text is turned into links and formatted before it is shown locally, so the pending entry
     * and the sent text match.
     */
    private void sendTextMessage(String unFormattedMsg) {

        // The hash pairs the local pending entry with the message the server sends back; a clash
        // with an earlier pending hash would overwrite that entry in pendingMessages.
        String random = AppUtils.randomString(10);

        String msg =  HtmlFormatter.format(buildMessageWithLinks(unFormattedMsg));

        addPendingTextMessage(msg, random);

        Request request = new Request(sendMessageUrl);
        request.setMethod(1);
        request.setTimeout(5556);
        request.putParam("nick", user.getNick());
        request.putParam("text", msg);
        request.putParam("hash", random);

        makeRequest(request);
        messageInput.setText("");
        messageList.smoothScrollToPosition(0);
    }

    /**
     * Every 20 seconds, starting 20 seconds after resume, refreshes on the UI thread the rows that
     * may still show a relative time, and the online indicator; onPause cancels the timer.
     */
    private void startRefreshTimer() {
        int period = 20 * 1000; // 20 seconds

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ConversationDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long twoDays = TimeUnit.DAYS.toMillis(2);
                        long now = System.currentTimeMillis();
                        int notifyCount = 0;
                        // Count the leading messages that are at most two days old
                        while (notifyCount < messages.size()
                                && ((ConversationMessage)messages.get(notifyCount)).getTime() * 1000L + twoDays >= now) {
                            notifyCount++;
                        }
                        // and refresh their displayed times.
                        messageAdapter.notifyItemRangeChanged(0, notifyCount, Integer.valueOf(11));

                        updateOnlineVisibility();
                    }
                });
            }
        }, period, period);
    }

    private void openUserProfile() {
        UserActivity.startUserProfile(
                ConversationDetailActivity.this,
                this.user
        );
    }

    public static void openConversationFromDialog(DialogActivity activity, User user) {
        activity.startActivity(createIntent(activity, user));
    }

    public static void openConversation(SimpleActivity activity, User user) {
        activity.startActivity(createIntent(activity, user));
    }

    /**
     * Builds a local message in the sending state, stores it under its hash and puts it at the top
     * of the list.
     */
    private void addPendingSpecialMessage(ConversationSpecialItem item, String hash) {
        ConversationMessage pendingMessage = new ConversationMessage();

        pendingMessage.setRecipientId(user.getId());
        pendingMessage.setSenderId(getApp().getAccountManager().getAccount().getUserId());
        pendingMessage.setSpecialItem(item);
        pendingMessage.setStatus(ConversationMessage.Status.sending);
        pendingMessage.setHash(hash);

        pendingMessages.put(hash, pendingMessage);
        messages.add(0, pendingMessage);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Same as addPendingSpecialMessage but carrying formatted text instead of an entity.
     */
    private void addPendingTextMessage(String msg, String hash) {
        ConversationMessage pendingMessage = new ConversationMessage();

        pendingMessage.setRecipientId(user.getId());
        pendingMessage.setSenderId(getApp().getAccountManager().getAccount().getUserId());
        pendingMessage.setText(msg);
        pendingMessage.setHash(hash);
        pendingMessage.setStatus(ConversationMessage.Status.sending);

        pendingMessages.put(hash, pendingMessage);
        messages.add(0, pendingMessage);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches newer messages when the list is not empty; on an empty list it does nothing.
     */
    public void refreshMessages() {
        onContentReady();
    }

    /**
     * Clears the in-flight flag and scrolls to the last position, so the scroll listener sees the
     * end of the list and can request older messages again.
     */
    @Override
    public void onLoadMoreRequested() {
        loadingOlder = false;
        messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
    }

    /**
     * Opens the screen that matches the entity type of a tapped special message; other types are
     * ignored.
     */
    @Override
    public void onSpecialItemClicked(ConversationSpecialItem item) {
        switch (item.getType()) {
            case book:
                BookActivity.Companion.openBook(this, (Book) item.getEntity());
                break;
            case author:
                AuthorActivity.start(this, (Author) item.getEntity());
                break;
            case user:
                UserActivity.startUserProfile(this, (User) item.getEntity());
                break;
            case publisher:
                PublisherActivity.start(this, (Publisher) item.getEntity());
                break;
        }
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Newer messages are only requested once a first page exists; the first page comes from
        // the older-message path.
        if (messages == null || messages.size() <= 0) {
            return;
        }
        fetchNewerMessages();
    }

    @Override
    public void onResponseDone(Response response) {

        // Requests are told apart only by their timeout value, so every new request type needs a
        // distinct value here and where the request is built; unmatched values are ignored.
        if (response.getRequest().getTimeout() == 5556) {
            (new SendMessageHandler(response)).process();
        } else if (response.getRequest().getTimeout() == 634) {
            (new OlderMessagesHandler(response)).process();
        } else if (response.getRequest().getTimeout() == 9545) {
            (new DeleteConversationHandler(response)).process();
        } else if (response.getRequest().getTimeout() == 630) {
            (new NewerMessagesHandler(response)).process();
        }
    }

    public User getConversationUser() {
        return this.user;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 121 is the request code used by openSearchEntity; a chosen entity is sent straight away
        // as a special message.
        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                BasicEntity entity = data.getParcelableExtra("entity");
                ConversationSpecialItem item = new ConversationSpecialItem(entity);
                sendSpecialItem(item);
                return;
            }
        } else if (requestCode == 65000) {
            if (resultCode == RESULT_OK) {
                onContentReady();
            } else {
                StartActivity.launch(this, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must be restored before the views are set up, because the avatar, nick and
        // online indicator read it.
        restoreState(savedInstanceState);
        setContentView(R.layout.activity_conversation_detail);
        applyGrayscale((ImageView) findViewById(R.id.bg_image));



        findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteConversation();
            }
        });



        messageInput = (MultiAutoCompleteTextView) findViewById(R.id.messageInput);
        messageInput.addTextChangedListener(this);

        // Tokenizer and adapter for the @ suggestions
        WhisperTokenizer tokenizer = new WhisperTokenizer();
        messageInput.setTokenizer(tokenizer);
        suggestionAdapter = new SearchSuggestionAdapter(getContext());
        messageInput.setAdapter(suggestionAdapter);
        // Remembers the picked book or author so buildMessageWithLinks can link its highlighted
        // name; any item that is not a Book is treated as an Author.
        messageInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = suggestionAdapter.getItem(position);
                if (item instanceof Book) {
                    Book book = (Book) item;
                    specialItems.add(new ConversationSpecialItem(book));
                } else {
                    Author author = (Author) item;
                    specialItems.add(new ConversationSpecialItem(author));
                }
            }
        });


        loadingView = findViewById(R.id.loading_overlay);

        emojiPanel = findViewById(R.id.bottom_ctrl_panel);
        emojiToggleButton = findViewById(R.id.smiley_button);

        emojiToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiView.toggle();
                updateEmojiPanelVisibility();
            }
        });

        // Must run before the list is set up, because the scroll listener calls
        // updateEmojiPanelVisibility, which reads emojiView and emojiPanel.
        initEmojiView();

        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(messageInput.getText().toString());
            }
        });

        clearButton = findViewById(R.id.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchEntity();
            }
        });

        initMessageList();

        ImageView avatarView = (ImageView) findViewById(R.id.avatarView);
        ImageLoader.loadUserImage(user, avatarView);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openUserProfile();
            }
        });


        TextView userNickText = (TextView) findViewById(R.id.nickText);
        userNickText.setText(user.getNick());
        userNickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile();
            }
        });

        onlineIndicator = findViewById(R.id.online_indicator);
        updateOnlineVisibility();

        clearCachedItems();
    }

    private void openSearchEntity() {
        SearchEntityDialogActivity.start(this, 121);
    }

    /**
     * Handles links in message text: prefixed entity links such as "autor-42" open the matching
     * screen with the id after the dash, while other links open through the system only for http,
     * https or the app's own scheme.
     */
    @Override
    public void onLinkClick(String url) {
        if (!url.startsWith("kniha")) {
            if (url.startsWith("autor")) {
                int authorId = Integer.parseInt(url.split("-")[1]);
                Author authorItem = new Author();
                authorItem.setId(authorId);
                AuthorActivity.start(this, authorItem);
            } else {
                if (!url.startsWith("inzerat")) {
                    // Only web links and the app's own "lanrodex" scheme are opened; any other scheme
                    // is ignored.
                    if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("lanrodex")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            }
        } else {
            int bookId = Integer.parseInt(url.split("-")[1]);
            BookActivity.Companion.openBookById(this, bookId, "");
        }
    }

    public class WhisperTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            // First walk back to just after the previous space, then skip any spaces up to the
            // cursor.
            while (i > 0 && text.charAt(i - 1) != ' ') {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }

            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            // The token ends at the first space at or after the cursor, or at the end of the text.
            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        /**
         * Appends a space after the inserted suggestion; spans are copied so the accent colour
         * from convertResultToString survives, which later code depends on.
         */
        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == ' ') {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0,
                            text.length(), Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the instance and stops the timer; onResume starts a new one, so the pair must
        // stay balanced.
        currentInstance = null;
        refreshTimer.cancel();
        refreshTimer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as active, refreshes newer messages and restarts the 20 second timer.
        currentInstance = this;
        onContentReady();
        startRefreshTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", user);
        // Keeps the picked suggestions across recreation so a half-typed message can still be
        // linked.
        outState.putParcelableArrayList("conversations_text_objects", specialItems);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The entity search button is shown only while the input is empty.
        if (messageInput.getText().length() == 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        Editable editableText = messageInput.getText();
        ForegroundColorSpan[] foregroundColorSpans = editableText.getSpans(0, editableText.length(), ForegroundColorSpan.class);

        // Remove the whole span on a character deletion
        int selectionStart = messageInput.getSelectionStart();
        int selectionEnd = messageInput.getSelectionEnd();
        ImageSpan[] imageSpans = editableText.getSpans(0, editableText.length(), ImageSpan.class);

        // On a deletion, if the selection lies inside a highlighted suggestion or an emoji span,
        // that whole span is removed so no partial name or image text remains; only the first
        // matching span of each kind is removed.
        if (ignoreTextChanges && before > count) {
            if (foregroundColorSpans.length > 0) {
                for (ForegroundColorSpan span : foregroundColorSpans) {
                    int start1 = editableText.getSpanStart(span);
                    int end = editableText.getSpanEnd(span);
                    if (start1 <= Math.min(selectionStart, selectionEnd)
                            && Math.max(selectionStart, selectionEnd) <= end){
                        // The flag is dropped around the delete because the delete itself calls
                        // back into onTextChanged.
                        ignoreTextChanges = false;
                        messageInput.getText().delete(start1, end);
                        ignoreTextChanges = true;
                        break;
                    }
                }
            }

            if (imageSpans.length > 0) {
                for (ImageSpan span : imageSpans) {
                    int start1 = editableText.getSpanStart(span);
                    int end = editableText.getSpanEnd(span);
                    if ((start1 <= Math.min(selectionStart, selectionEnd))
                            && (Math.max(selectionStart, selectionEnd) <= end)) {
                        ignoreTextChanges = false;
                        messageInput.getText().delete(start1, end);
                        ignoreTextChanges = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Removes the failed entry and sends it again as a fresh pending message with a new hash. For
     * text, the input is refilled first because sendTextMessage reads the input's spans through
     * buildMessageWithLinks, and it clears the input afterwards.
     */
    @Override
    public void onRetryMessage(ConversationMessage item) {
        messages.remove(item);

        if (item.getSpecialItem() == null) {
            pendingMessages.remove(item.getHash());
            messageInput.setText(item.getText());
            sendTextMessage(item.getText());
        } else {
            pendingMessages.remove(item.getHash());
            messageInput.setText(item.getText());
            sendSpecialItem(item.getSpecialItem());
        }
    }

    /**
     * Supplies '@' suggestions: all books come first, then all authors, in one flat list.
     */
    class SearchSuggestionAdapter extends BaseImageAdapter implements Filterable {
        public SearchSuggestionAdapter(Context context) {
            super(context);
        }

        SearchResults results = new SearchResults();

        /**
         * For example 3 books and 2 authors give 5 rows; null parts count as none.
         */
        @Override
        public int getCount() {
            if (results == null) {
                return 0;
            }
            int count = 0;
            if (results.getBooks() != null) {
                count += results.getBooks().size();
            }
            if (results.getAuthors() != null) {
                count += results.getAuthors().size();
            }
            return count;
        }

        @Override
        public Filter getFilter() {
            return new SuggestionFilter();
        }

        /**
         * Author positions are shifted past the books: with 3 books, position 4 returns the author
         * at index 1.
         */
        @Override
        public Object getItem(int position) {
            switch (getItemViewType(position)) {
                case 0:
                    return results.getBooks().get(position);
                case 1:
                    return results.getAuthors().get(position - results.getBooks().size());
                default:
                    return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Assumes the book list is not null; publishResults guarantees that once results have been
         * published.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < results.getBooks().size()) {
                return 0;
            } else {
                return 1;
            }
        }

        private void bindBookRow(SearchResultViewHolder holder, Book book) {
            holder.title.setText(book.getName());
            holder.subtitle.setText(book.getAuthorsAsString());
            loadImage(book, holder.cover);
        }

        private void bindAuthorRow(SearchResultViewHolder holder, Author author) {
            holder.name.setText(author.getFullName());
            loadImage(author, holder.avatar);
        }

        /**
         * A recycled row is reused only for the same view type, so the holder fields filled for
         * that type are the ones used.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchResultViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = null;
                holder = new SearchResultViewHolder();

                switch (getItemViewType(position)) {
                    case 0: // Knihy
                        view = inflater.inflate(R.layout.book_suggestion_row, parent, false);
                        initBookViewHolder(holder, view);
                        break;
                    case 1: // Autori
                        view = inflater.inflate(R.layout.author_suggestion_row, parent, false);
                        initAuthorViewHolder(holder, view);
                        break;
                }

                view.setTag(holder);
                convertView = view;
            } else {
                holder = (SearchResultViewHolder) convertView.getTag();
            }

            switch (getItemViewType(position)) {
                case 0: // Books
                    bindBookRow(holder, (Book) getItem(position));
                    break;
                case 1: // Authors
                    bindAuthorRow(holder, (Author) getItem(position));
                    break;
            }

            return convertView;
        }

        private void initAuthorViewHolder(SearchResultViewHolder holder, View view) {
            holder.name = (TextView) view.findViewById(R.id.nameView);
            holder.avatar = (ImageView) view.findViewById(R.id.avatarView);
        }

        private void initBookViewHolder(SearchResultViewHolder holder, View view) {
            holder.title = (TextView) view.findViewById(R.id.titleView);
            holder.subtitle = (TextView) view.findViewById(R.id.nameView);
            holder.cover = (ImageView) view.findViewById(R.id.avatarView);
        }

        /**
         * Runs the suggestion search for the current token and turns a chosen result into coloured
         * text.
         */
        class SuggestionFilter extends Filter {
            private final String searchUrl;

            public SuggestionFilter() {
                searchUrl = AppUrls.apiBaseUrl
                        + "/Mail/InlineWhisper/{Key}";



            }

            /**
             * The accent-coloured span marks the name as a suggestion; buildMessageWithLinks and
             * onTextChanged look for exactly this span type.
             */
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                String name;
                if (resultValue instanceof Book) {
                    Book book = (Book) resultValue;
                    name = book.getName();
                } else {
                    Author hello = (Author) resultValue;
                    name = hello.getName();
                }

                SpannableString string = new SpannableString(name);
                int textColor = ConversationDetailActivity.this.getResources().getColor(R.color.accent_color);
                string.setSpan(new ForegroundColorSpan(textColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                return string;
            }

            /**
             * Runs on the filter's worker thread, so the request below blocks that thread rather
             * than the UI. Tokens that don't start with '@' or have fewer than three characters
             * after it return empty results without any request.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = new SearchResults();

                if (constraint == null || constraint.charAt(0) != '@' || constraint.length() < 4) {
                    return results;
                }

                // The view can only be touched on the UI thread; publishResults hides the overlay
                // again.
                ConversationDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });

                // The '@' is dropped and the rest encoded for the URL path, so "@tol" searches for
                // "tol".
                String query = constraint.subSequence(1, constraint.length()).toString();
                String encodedQuery = Uri.encode(query).toString();
                String url = searchUrl.replace("{Key}", encodedQuery);

                Request suggestionRequest = new Request(url);
                suggestionRequest.setMethod(0);

                HttpRequest conn = HttpRequest.open(suggestionRequest.getUrl(),"GET");
                conn.execute();
                String responseData = conn.getBody();

                // A missing body or a parse error leaves the empty results created above.
                if (responseData != null) {
                    ResponseParser responseParser = new ResponseParser(responseData);
                    if (!responseParser.hasError()) {
                        results.values = ((ResponseObject) responseParser.getResult()).getSearchResults();
                    }
                }

                return results;
            }

            /**
             * Runs on the UI thread; null results and null lists are replaced with empty ones so
             * getCount, getItem and getItemViewType can read them without checks.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                SearchSuggestionAdapter.this.results = (SearchResults) results.values;
                if (SearchSuggestionAdapter.this.results == null) {
                    Log.w("publishResults: ", "je null");
                    SearchSuggestionAdapter.this.results = new SearchResults();
                }

                if (SearchSuggestionAdapter.this.results.getBooks() == null) {
                    SearchSuggestionAdapter.this.results.setBooks(new ArrayList<Book>());
                }

                if (SearchSuggestionAdapter.this.results.getAuthors() == null) {
                    SearchSuggestionAdapter.this.results.setAuthors(new ArrayList<Author>());
                }

                notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views of one suggestion row; book rows fill title, subtitle and cover, author rows
     * fill name and avatar.
     */
    static class SearchResultViewHolder {
        TextView title;
        TextView subtitle;
        ImageView cover;
        TextView name;
        ImageView avatar;
    }

    private class SendMessageHandler extends SimpleActivity.ResponseHandler {

        public SendMessageHandler(Response response) {
            super(response);
        }

        /**
         * The hash sent with the failed request finds the pending entry, which is then shown as
         * failed so the user can retry it.
         */
        @Override
        protected void onRetry() {
            super.onRetry();

            String hash = (String) getResponse().getRequest().getParams().get("hash");
            ConversationMessage pendingMessage = (ConversationMessage)pendingMessages.get(hash);

            if (pendingMessage != null) {
                pendingMessage.setStatus(ConversationMessage.Status.failedToSend);
            }

            messageAdapter.notifyDataSetChanged();
        }

        /**
         * Each returned message whose hash matches a pending entry replaces that entry in place,
         * keeping its position; returned messages without a matching pending entry are not added.
         */
        @Override
        protected void onResponse(ResponseObject response) {

            ArrayList<ConversationMessage> receivedMessages;
            ConversationMessage pendingMessage;

            receivedMessages = response.getConversation().getMessages();

            for (ConversationMessage message : receivedMessages) {

                pendingMessage = (ConversationMessage)pendingMessages.get(message.getHash());

                if (pendingMessage == null) {
                    continue;
                }

                int index = messages.indexOf(pendingMessage);

                if (index >= 0) {
                    messages.set(index, message);
                    pendingMessages.remove(pendingMessage.getHash());
                }
            }

            if (receivedMessages.size() > 0) {
                messageList.smoothScrollToPosition(0);
            }

            messageAdapter.notifyDataSetChanged();
        }
    }

    private class OlderMessagesHandler extends SimpleActivity.ResponseHandler {

        public OlderMessagesHandler(Response response) {
            super(response);
        }

        /**
         * The last position is the loading footer, which is updated with a payload and scrolled
         * into view after an error or partial result.
         */
        private void refreshLastItem() {
            int index = messageAdapter.getItemCount() - 1;
            messageAdapter.notifyItemChanged(index, Integer.valueOf(13));
            messageList.smoothScrollToPosition(index);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            int index = messageAdapter.getItemCount() - 1;
            messageAdapter.notifyItemChanged(index, Integer.valueOf(12));
            messageList.smoothScrollToPosition(index);
        }

        /**
         * A network error opens the login dialog; its result comes back to onActivityResult under
         * request code 65000.
         */
        @Override
        protected void onNetworkError() {
            AutoLoginDialogActivity.startForResult(ConversationDetailActivity.this, 65000);
        }

        @Override
        protected void onErrorResponse() {
            super.onErrorResponse();
            refreshLastItem();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            refreshLastItem();
        }

        /**
         * A page of fewer than 20 messages, or none, is read as the end of the history and hides
         * the footer; for example 12 messages end paging.
         */
        @Override
        protected void onResponse(ResponseObject response) {
            if (response.getConversation().getMessages() == null || response.getConversation().getMessages().size() < 20) {
                allMessagesLoaded = true;
                messageAdapter.hideLoadingFooter();
            }



            if (response.getConversation() != null && response.getConversation().getMessages() != null) {
                // Older messages go after the existing ones, keeping the newest-first order.
                messages.addAll(response.getConversation().getMessages());
            }

            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }

            updateOnlineVisibility();
            // Cleared only on success, so another scroll to the end can fetch the next page.
            loadingOlder = false;
            NotificationService.startIfEnabled(ConversationDetailActivity.this);
        }
    }

    /**
     * On success confirms the deletion and closes the screen.
     */
    private class DeleteConversationHandler extends SimpleActivity.ResponseHandler {

        public DeleteConversationHandler(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject response) {
            Toast.makeInfoText(ConversationDetailActivity.this.getContext(), R.string.conversation_deleted_info).show();
            ConversationDetailActivity.this.finish();
        }
    }

    private class NewerMessagesHandler extends SimpleActivity.ResponseHandler {

        public NewerMessagesHandler(Response response) {
            super(response);
        }

        /**
         * Newer messages are inserted ahead of the existing ones so the newest stay first, and the
         * list scrolls to the top when any arrived.
         */
        @Override
        protected void onResponse(ResponseObject response) {
            ArrayList<ConversationMessage> receivedMessages = response.getConversation().getMessages();

            messages.addAll(0, receivedMessages);
            messageAdapter.notifyDataSetChanged();
            if (receivedMessages.size() > 0) {
                messageList.smoothScrollToPosition(0);

            }

            updateOnlineVisibility();
            NotificationService.startIfEnabled(ConversationDetailActivity.this);
        }
    }
}
