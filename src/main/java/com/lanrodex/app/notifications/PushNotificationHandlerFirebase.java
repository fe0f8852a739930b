/*
 * Turns Firebase data messages into system notifications for a signed-in user. onMessageReceived
 * filters each message, stores the NotificationManager in a field and hands the type and its data
 * string to dispatch. dispatch parses the data once and routes the parsed response to one handler
 * per type. Each handler checks the fields it needs, then calls a show method that starts from
 * buildNotification, attaches a back-stack PendingIntent and posts with the type's ordinal as the
 * notification ID; most show methods first load a large icon on the main thread. Conversation
 * messages pass through ReadStatusTask before any notification, and several handlers report
 * delivery to the server through ConfirmDeliveryTask.
 */
package com.lanrodex.app.notifications;

import app.api.AppUrls;
import app.api.CommentStorage;

import push.NotificationType;

import app.storage.ImageLoader;

import parser.ResponseParser;

import app.files.AppUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.lanrodex.activities.AchievementDetailActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.ConversationDetailActivity;
import com.lanrodex.activities.OpenAppActivity;
import com.lanrodex.activities.ReadingClubActivity;
import com.lanrodex.activities.ReadingGoalCompleteDialogActivity;
import com.lanrodex.activities.ReadingGoalSuggestDialogActivity;
import com.lanrodex.app.App;
import com.lanrodex.app.R;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Achievement;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Conversation;
import com.lanrodex.booxylibrary.entities.NewDiscussionItem;
import com.lanrodex.booxylibrary.entities.ReadingClub;
import com.lanrodex.booxylibrary.entities.ReadingGoal;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.entities.ResponseObject;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.bookdetails.BookTab;

import app.club.ClubSection;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Firebase calls onMessageReceived and onNewToken. onCreate only defers to the superclass, and
 * every other method is a private helper except the protected createCancelIntent.
 */
public class PushNotificationHandlerFirebase extends FirebaseMessagingService {

    /**
     * Assigned on each accepted message just before dispatch. buildNotification reads it to create
     * channels, and every show method posts with it, including image callbacks that run after
     * onMessageReceived has returned. It is null until the first accepted message.
     */
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A message with an empty data map carries nothing to route and is dropped before any
        // lookup.
        if (remoteMessage.getData().isEmpty()) {
            return;
        }
        String typeName = remoteMessage.getData().get("type");
        String data = remoteMessage.getData().get("data");

        // A missing or empty type ends here, which also keeps valueOf below from receiving null.
        if (typeName == null || typeName.isEmpty()) {
            return;
        }
        // Messages for a signed-out user are dropped before the type is parsed. Later steps, such
        // as handleAchievement reading the session account, run only after this check has passed.
        if (!getApp().isSignedIn()) {
            return;
        }

        NotificationType type;
        try {
            // valueOf needs an exact constant name, so an unknown or differently cased type throws
            // and the message is ignored without any report.
            type = NotificationType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
            return;
        }
        // The type's setting type decides whether this category is muted; a muted message is
        // neither shown nor confirmed.
        if (type.getSettingType().isSuppressed()) {
            return;
        }

        // Must be assigned before dispatch, because buildNotification creates channels through
        // this manager and every show method posts with it.
        notificationManager = (NotificationManager) getApp().getSystemService(Context.NOTIFICATION_SERVICE);

        dispatch(type, data);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored before refreshSession runs, so any request the refresh builds from
        // the app sees the new token; the refresh itself does nothing while signed out.
        getApp().setToken(token);
        refreshSession();
    }

    private void dispatch(NotificationType type, String data) {
        // A parse error drops the message, so every handler receives a parsed ResponseObject,
        // though its individual fields may still be null.
        ResponseParser parser = new ResponseParser(data);
        if (parser.hasError()) {
            return;
        }
        ResponseObject response = parser.getResponse();
        // Each handled type maps to exactly one handler; types without a case fall to default and
        // are ignored without confirmation.
        switch (type) {
            case conversation:
                handleConversation(response);
                break;

            case article:
                handleArticle(response);
                break;

            case club_new_book:
                handleClubNewBook(response);
                break;

            case club_voting:
                handleClubVoting(response);
                break;

            case actual_discussion:
                handleActualDiscussion(response);
                break;

            case new_author_book:
                handleNewAuthorBook(response);
                break;

            case new_achievement:
                handleAchievement(response);
                break;

            case reading_goal_suggestion:
                handleReadingGoalSuggestion(response);
                break;

            case reading_goal_completed:
                handleReadingGoalCompleted(response);
                break;

            case test:
                handleTest();
                break;

            default:
                break;
        }
    }

    private void handleConversation(ResponseObject response) {
        final Conversation conversation = response.getConversation();
        // A user and at least one message are required, since both the read check and the
        // notification text use the first message in the list.
        if (conversation == null || conversation.getUser() == null || conversation.getMessages() == null || conversation.getMessages().isEmpty()) {
            return;
        }

        // If the detail screen is open on the same user, its messages are refreshed and no
        // notification is shown. isActive is tested first, so getCurrentInstance is only called
        // while a screen is active.
        if (ConversationDetailActivity.isActive() && ConversationDetailActivity.getCurrentInstance().getConversationUser().getId() == conversation.getUser().getId()) {
            ConversationDetailActivity.getCurrentInstance().refreshMessages();
        } else {
            // In debug mode the message goes to NotificationService instead of the read check, so
            // neither conversation notification is built here.
            if (App.isDebugMode()) {
                NotificationService.startIfEnabled(App.getAppContext());
            } else {
                // The read-status request runs off the main thread; the decision whether and how
                // to notify is made in onPostExecute.
                new ReadStatusTask().execute(conversation);
            }
        }
    }

    private void handleArticle(ResponseObject response) {
        Article article = response.getArticle();
        // Title and content are both required: the title is measured for a bold span and the
        // content is parsed as HTML.
        if (article == null || article.getTitle() == null || article.getContent() == null) {
            return;
        }

        showArticleNotification(article);

        // Delivery is confirmed once showArticleNotification returns, including when it returned
        // early because the setting is disabled below API 26.
        confirmDelivery(NotificationType.article);
    }

    private void handleClubNewBook(ResponseObject response) {
        ReadingClub readingClub = response.getReadingClub();
        // The club's book supplies both the notification text and the cover image URL, so a club
        // without one is skipped.
        if (readingClub == null || readingClub.getBook() == null) {
            return;
        }

        showClubNewBookNotification(readingClub);

        confirmDelivery(NotificationType.club_new_book);
    }

    private void handleClubVoting(ResponseObject response) {
        // The response is not read; this notification is built entirely from resources.
        showClubVotingNotification();

        confirmDelivery(NotificationType.club_voting);
    }

    private void handleActualDiscussion(ResponseObject response) {
        // The book is needed for the cover and the content intent, and the discussion item for the
        // text. This type sends no delivery confirmation.
        if (response.getNewDiscussionItem() == null || response.getNewDiscussionItem().getBook() == null || response.getNewDiscussionItem().getDiscussionItem() == null) {
            return;
        }
        showDiscussionNotification(response.getNewDiscussionItem());
    }

    /**
     * Static, so it holds no reference to the service. It reads the signed-in state from
     * App.getInstance() at the moment it runs.
     */
    private static class ConfirmDeliveryTask extends AsyncTask<NotificationType, Object, Void> {

        @Override
        protected Void doInBackground(NotificationType... notificationTypes) {
            // Only the first argument is used; confirmDelivery passes exactly one type.
            NotificationType notificationType = notificationTypes[0];

            HttpRequest httpRequest = HttpRequest.withMethod(AppUrls.apiBaseUrl + "/Account/ConfirmNotificationDelivery", "POST");
            httpRequest.addParam("type", notificationType.name());
            // Sign-in is checked again at run time, which can be later than onMessageReceived.
            // When signed out, the user parameter is left off and only the type is posted.
            if (App.getInstance().isSignedIn()) {
                httpRequest.addParam("user", String.valueOf(App.getInstance().getSession().getAccount().getUserId()));
            }
            // The response body is not read, so the outcome of the POST is discarded.
            httpRequest.execute();

            return null;
        }
    }

    private void handleNewAuthorBook(ResponseObject response) {
        Book book = response.getBook();
        // Only the book is required: its name fills the text and the book itself goes to
        // BookActivity. No delivery confirmation is sent for this type.
        if (book == null) {
            return;
        }

        showNewAuthorBookNotification(book);

    }

    private void handleAchievement(ResponseObject response) {
        Achievement achievement = response.getAchievement();
        if (achievement == null) {
            return;
        }

        // Outside debug mode an achievement push is accepted but shows nothing. The user ID is
        // read from the session account after onMessageReceived has checked that a user is signed
        // in.
        if (App.isDebugMode()) {
            AchievementDetailActivity.startReceived(getApplicationContext(), achievement, App.getInstance().getSession().getAccount().getUserId());
        }
    }

    private void handleReadingGoalSuggestion(ResponseObject response) {
        // The response is unused; outside debug mode this type has no effect.
        if (App.isDebugMode()) {
            ReadingGoalSuggestDialogActivity.Companion.start(getApplicationContext());
        }
    }

    private void handleReadingGoalCompleted(ResponseObject response) {
        ReadingGoal readingGoal = response.getReadingGoal();
        if (readingGoal == null) {
            return;
        }

        // The parsed goal is handed to the dialog activity, again only in debug mode.
        if (App.isDebugMode()) {
            ReadingGoalCompleteDialogActivity.Companion.start(getApplicationContext(), readingGoal);
        }
    }

    private void handleTest() {
        // A test push shows nothing and only reports delivery back to the server.
        confirmDelivery(NotificationType.test);
    }

    private static boolean handleSessionResponse(Response response) {
        // Returns false for every response; refreshSession passes it as the callback for the
        // refresh request.
        return false;
    }

    private void refreshSession() {
        if (!getApp().isSignedIn()) {
            return;
        }
        // The refresh request is built by MaintainSessionService from the app and sent through
        // App.sendRequest, with the result routed to handleSessionResponse.
        getApp().sendRequest(com.lanrodex.booxylibrary.connection.MaintainSessionService.createRefreshRequest(getApp()),
                response -> handleSessionResponse(response)
        );
    }

    private void confirmDelivery(NotificationType type) {
        // Fire-and-forget: the POST runs on an AsyncTask and the caller never waits for it.
        new ConfirmDeliveryTask().execute(type);
    }

    /**
     * Shared starting point for every show method. It sets up the channel, icon, priority,
     * auto-cancel and delete intent, then applies sound, light and vibration defaults from the
     * push settings. Callers add the title, text, style and content intent.
     */
    private NotificationCompat.Builder buildNotification(NotificationType type) {
        PushNotificationSettings pushNotificationSettings = getApp().getSettings().getPushNotificationSettings();
        pushNotificationSettings.getSetting(type.getSettingType());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs for every notification on API 26 and later. The channel ID and name come from
            // the type's setting type, and creating a channel whose ID already exists does not
            // reset the choices the user made for it.
            notificationManager.createNotificationChannel(new NotificationChannel(type.getSettingType().getChannelId(),
                    getString(type.getSettingType().getTitleResId()), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), type.getSettingType().getChannelId());

        notificationBuilder
                .setSmallIcon(R.drawable.push_icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SOCIAL)
                .setAutoCancel(true)
                .setDeleteIntent(createCancelIntent());

        // Defaults by setting: with push and in-app both on, DEFAULT_ALL applies; push alone gives
        // sound and lights; in-app alone gives vibration and lights. With both off no defaults are
        // set.
        if (pushNotificationSettings.isPushEnabled() && pushNotificationSettings.isInAppEnabled()) {
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else if (pushNotificationSettings.isPushEnabled()) {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        } else if (pushNotificationSettings.isInAppEnabled()) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        return notificationBuilder;
    }

    private PendingIntent conversationPendingIntent(ArrayList<Conversation> conversations) {
        // Distinct users are counted by nick, and a second conversation with the same nick
        // overwrites the first entry. For nicks A, A and B the map holds two users, so the
        // conversations list opens; for A and A it holds one, and that user opens.
        Map<String, User> users = new HashMap<>();
        for (Conversation conversation : conversations) {
            users.put(conversation.getUser().getNick(), conversation.getUser());
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApp());
        Intent intent;
        if (users.size() > 1) {
            intent = OpenAppActivity.createConversationsIntent(getApp());
        } else {
            // Requires a non-empty list: with one distinct user, the first conversation's user is
            // opened.
            intent = OpenAppActivity.createUserIntent(getApp(), conversations.get(0).getUser());
        }
        // The parent stack of OpenAppActivity goes under the target intent, so Back from the
        // opened screen returns into the app.
        stackBuilder.addParentStack(OpenAppActivity.class);
        stackBuilder.addNextIntent(intent);

        // The request code is the type's ordinal, matching the notification ID.
        // FLAG_UPDATE_CURRENT lets a later conversation notification replace the extras of the
        // earlier PendingIntent, while other types keep their own. FLAG_IMMUTABLE is required when
        // targeting API 31 or later.
        int notificationId = NotificationType.conversation.ordinal();
        return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent articlePendingIntent(Article article) {
        // The stack and request-code scheme are the same as for conversations, with
        // OpenAppActivity's article intent as the target.
        Intent intent = OpenAppActivity.createArticleIntent(getApp().getApplicationContext(), article);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApp());
        stackBuilder.addParentStack(OpenAppActivity.class);
        stackBuilder.addNextIntent(intent);

        int notificationId = NotificationType.article.ordinal();
        return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent bookPendingIntent(Book book) {
        // Opens BookActivity directly with the book in the book extra; the parent stack and
        // request-code scheme match the other builders.
        Intent intent = new Intent(getApp().getApplicationContext(), BookActivity.class);
        intent.putExtra("book", book);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApp());
        stackBuilder.addParentStack(OpenAppActivity.class);
        stackBuilder.addNextIntent(intent);

        int notificationId = NotificationType.new_author_book.ordinal();
        return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent discussionPendingIntent(NewDiscussionItem item) {
        Intent intent = new Intent(getApp().getApplicationContext(), BookActivity.class);
        intent.putExtra("book", item.getBook());
        // The tab to select is passed as the name of a BookTab constant, so BookActivity receives
        // a string, not the enum.
        intent.putExtra("selectedTab", BookTab.discussion.name());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApp());
        stackBuilder.addParentStack(OpenAppActivity.class);
        stackBuilder.addNextIntent(intent);

        int notificationId = NotificationType.actual_discussion.ordinal();
        return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent clubNewBookPendingIntent() {
        // Opens the club screen with no extras. The club_new_book ordinal keeps this PendingIntent
        // apart from the voting one, which targets the same activity.
        Intent intent = new Intent(getApp().getApplicationContext(), ReadingClubActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApp());
        stackBuilder.addParentStack(OpenAppActivity.class);
        stackBuilder.addNextIntent(intent);

        int notificationId = NotificationType.club_new_book.ordinal();
        return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent clubVotingPendingIntent() {
        Intent intent = new Intent(getApp().getApplicationContext(), ReadingClubActivity.class);
        // The section to show is passed as the name of ClubSection.voting.
        intent.putExtra("showSection", ClubSection.voting.name());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApp());
        stackBuilder.addParentStack(OpenAppActivity.class);
        stackBuilder.addNextIntent(intent);

        int notificationId = NotificationType.club_voting.ordinal();
        return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected PendingIntent createCancelIntent() {
        // A broadcast to NotificationBroadcastReceiver with the cancelNotification action. With
        // request code 0 and FLAG_CANCEL_CURRENT, each call cancels the previous PendingIntent of
        // this kind and issues a new one.
        Intent intent = new Intent(getApplicationContext(), NotificationBroadcastReceiver.class);
        intent.setAction("cancelNotification");
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Drops anchor tags but keeps their text: see <a href="x">here</a> becomes see here. Only an
     * opening tag whose sole attribute is a double-quoted href is matched. The non-greedy .*?
     * stops at the first quote and bracket, so two links in one text are removed separately.
     */
    private String stripLinks(String text) {
        return text
                .replaceAll("<a href=\".*?\">", "")
                .replaceAll("</a>", "");
    }

    private void showArticleNotification(final Article article) {
        // The per-type setting comes from a separate NotificationType enum in app.notifications,
        // named in full to keep it apart from the imported push.NotificationType.
        PushNotificationSetting setting = getApp().getSettings().getPushNotificationSettings().getSetting(app.notifications.NotificationType.Article);
        // Below API 26 a disabled setting stops here; from 26 on this check is skipped and the
        // channel's state decides whether the notification appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !setting.isEnabled()) {
            return;
        }

        final NotificationCompat.Builder notificationBuilder = buildNotification(NotificationType.article);

        SpannableStringBuilder textHtml = new SpannableStringBuilder();
        String title = article.getTitle();
        SpannableString titleSpannable = new SpannableString(title);
        // The whole title is bold; EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is
        // inserted at its edges.
        titleSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textHtml.append(titleSpannable);

        // Article content arrives as HTML and is reduced to plain text for both the collapsed line
        // and the expanded BigTextStyle.
        String content = toPlainText(article.getContent());

        notificationBuilder
                .setContentTitle(textHtml)
                .setContentText(content);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(content);
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentIntent(articlePendingIntent(article));

        // Picasso's into(Target) must be called on the main thread, while onMessageReceived runs
        // on a background thread, so the load is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The notification is posted from the load callbacks, so it appears only after the
                // image attempt ends.
                ImageLoader.getInstance().getPicasso().load(AppUtils.articleImageUrl(article))
                        .into(new Target() {
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                // On failure the notification is posted without a large icon under
                                // the same ID as the success path, so a newer article replaces an
                                // older one.
                                notificationManager.notify(NotificationType.article.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                notificationBuilder.setLargeIcon(bitmap);
                                notificationManager.notify(NotificationType.article.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
            }
        });
    }

    private void showConversationNotification(final Conversation conversation) {
        PushNotificationSetting setting = getApp().getSettings().getPushNotificationSettings().getSetting(app.notifications.NotificationType.Conversation);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !setting.isEnabled()) {
            return;
        }

        final NotificationCompat.Builder notificationBuilder = buildNotification(NotificationType.conversation);

        SpannableStringBuilder textHtml = new SpannableStringBuilder();
        // The title reads as the bold nick followed by the message_send string.
        String nickname = conversation.getUser().getNick();
        SpannableString nicknameSpannable = new SpannableString(nickname);
        nicknameSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textHtml.append(nicknameSpannable);
        textHtml.append(" ");
        textHtml.append(getString(R.string.message_send));

        String content;
        // A message with a special item shows that item's name; a plain message shows its text
        // with links stripped.
        if (conversation.getMessages().get(0).getSpecialItem() == null) {
            content = stripLinks(conversation.getMessages().get(0).getText());
        } else {
            content = conversation.getMessages().get(0).getSpecialItem().getName();
        }

        notificationBuilder
                .setContentTitle(textHtml)
                .setContentText(content);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(content);
        notificationBuilder.setStyle(bigText);

        // A one-element list makes conversationPendingIntent open this user directly.
        ArrayList<Conversation> conversations = new ArrayList<>();
        conversations.add(conversation);

        notificationBuilder.setContentIntent(conversationPendingIntent(conversations));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().getPicasso().load(AppUtils.userPhotoUrl(conversation.getUser()))
                        .into(new Target() {
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                notificationManager.notify(NotificationType.conversation.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // The user photo is cropped to a circle before it becomes the
                                // large icon.
                                notificationBuilder.setLargeIcon(AppUtils.toCircleBitmap(bitmap));
                                notificationManager.notify(NotificationType.conversation.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });

            }
        });
    }

    private void showGroupedConversationNotification(ArrayList<Conversation> conversations) {
        PushNotificationSetting setting = getApp().getSettings().getPushNotificationSettings().getSetting(app.notifications.NotificationType.Conversation);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !setting.isEnabled()) {
            return;
        }

        // Conversations are grouped by user name, so several messages from one person become one
        // inbox line.
        Map<String, ArrayList<Conversation>> users = new HashMap<>();
        String nickname;
        ArrayList<Conversation> userConversations;
        for (Conversation c : conversations) {
            nickname = c.getUser().getName();
            userConversations = users.get(nickname);
            // The first conversation from a name creates its list; putting the list back each time
            // is harmless for an existing key.
            if (userConversations == null) {
                userConversations = new ArrayList<>();
            }
            userConversations.add(c);
            users.put(nickname, userConversations);
        }

        NotificationCompat.Builder notificationBuilder = buildNotification(NotificationType.conversation);

        SpannableStringBuilder textHtml = new SpannableStringBuilder();
        // The count is of distinct names, not messages. For conversations from A, A and B, the
        // title shows 2 with the plural string. A's line reads 2 plus new_messages, and B's line
        // shows B's message preview.
        String conversationsCount = String.valueOf(users.size());
        SpannableString conversationsCountSpannable = new SpannableString(conversationsCount);
        conversationsCountSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, conversationsCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textHtml.append(getString(R.string.messages));
        textHtml.append(" ");
        textHtml.append(conversationsCountSpannable);
        textHtml.append(" ");
        textHtml.append(getString((users.size() == 1) ? R.string.conversation : R.string.conversations));

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        String nick;
        ArrayList<Conversation> uCons;
        String content;
        SpannableStringBuilder line;
        // HashMap order is unspecified, so inbox lines may not follow the order in which the
        // messages arrived.
        for (Map.Entry<String, ArrayList<Conversation>> entry : users.entrySet()) {
            line = new SpannableStringBuilder();
            nick = entry.getKey();
            uCons = entry.getValue();
            if (uCons.size() > 1) {
                content = String.valueOf(uCons.size()) + " " + getString(R.string.new_messages);
            } else {
                Conversation c = uCons.get(0);
                content = c.getMessages().get(0).getSpecialItem() == null ?
                        stripLinks(c.getMessages().get(0).getText())
                        : c.getMessages().get(0).getSpecialItem().getName();
            }
            SpannableString nicknameSpannable = new SpannableString(nick);
            nicknameSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            line.append(nicknameSpannable);
            line.append(" ");
            line.append(content);

            inboxStyle.addLine(line);
        }

        // Grouped notifications have no large icon and are posted directly, with no image load on
        // the main thread.
        notificationBuilder
                .setContentTitle(textHtml)
                .setStyle(inboxStyle)
                .setContentIntent(conversationPendingIntent(conversations));

        // The same ID as the single conversation notification, so the grouped view replaces it in
        // place.
        notificationManager.notify(NotificationType.conversation.ordinal(), notificationBuilder.build());
    }

    private void showNewAuthorBookNotification(final Book book) {
        PushNotificationSetting setting = getApp().getSettings().getPushNotificationSettings().getSetting(app.notifications.NotificationType.AuthorNewBook);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !setting.isEnabled()) {
            return;
        }

        final NotificationCompat.Builder notificationBuilder = buildNotification(NotificationType.new_author_book);

        // The title is a fixed string, and the book name goes into the text.
        String label = getString(R.string.custom_book);

        // getText keeps any styling of the resource while the {book} placeholder is replaced by
        // the book name.
        CharSequence content = TextUtils.replace(getText(R.string.new_written_title), new String[]{"{book}"}, new CharSequence[]{book.getName()});

        notificationBuilder
                .setContentTitle(label)
                .setContentText(content);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(content);
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentIntent(bookPendingIntent(book));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().getPicasso().load(AppUtils.bookCoverUrl(book))
                        .into(new Target() {
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                notificationManager.notify(NotificationType.new_author_book.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                notificationBuilder.setLargeIcon(bitmap);
                                notificationManager.notify(NotificationType.new_author_book.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
            }
        });
    }

    private void showDiscussionNotification(final NewDiscussionItem item) {
        PushNotificationSetting setting = getApp().getSettings().getPushNotificationSettings().getSetting(app.notifications.NotificationType.ActualDiscussion);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !setting.isEnabled()) {
            return;
        }

        final NotificationCompat.Builder notificationBuilder = buildNotification(NotificationType.actual_discussion);

        SpannableStringBuilder textHtml = new SpannableStringBuilder();
        String label = getString(R.string.new_discussion);
        SpannableString labelSpannable = new SpannableString(label);
        labelSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textHtml.append(labelSpannable);

        // The discussion text is shown as it arrives, without the HTML conversion or link
        // stripping that the article and conversation paths apply.
        String content = item.getDiscussionItem().getText();

        notificationBuilder
                .setContentTitle(textHtml)
                .setContentText(content);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(content);
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentIntent(discussionPendingIntent(item));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The book cover becomes the large icon, as for new author books and club books.
                ImageLoader.getInstance().getPicasso().load(AppUtils.bookCoverUrl(item.getBook()))
                        .into(new Target() {
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                notificationManager.notify(NotificationType.actual_discussion.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                notificationBuilder.setLargeIcon(bitmap);
                                notificationManager.notify(NotificationType.actual_discussion.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
            }
        });
    }

    private void showClubNewBookNotification(final ReadingClub club) {
        PushNotificationSetting setting = getApp().getSettings().getPushNotificationSettings().getSetting(app.notifications.NotificationType.ReadingClub);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !setting.isEnabled()) {
            return;
        }

        final NotificationCompat.Builder notificationBuilder = buildNotification(NotificationType.club_new_book);

        SpannableStringBuilder textHtml = new SpannableStringBuilder();
        String label = getString(R.string.reading_club_new_book_notification);
        SpannableString labelSpannable = new SpannableString(label);
        labelSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textHtml.append(labelSpannable);

        // The text is the club book's name under a fixed bold label.
        String content = club.getBook().getName();

        notificationBuilder
                .setContentTitle(textHtml)
                .setContentText(content);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(content);
        notificationBuilder.setStyle(bigText);
        // The content intent carries no club or book data, only the club screen.
        notificationBuilder.setContentIntent(clubNewBookPendingIntent());

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().getPicasso().load(AppUtils.bookCoverUrl(club.getBook()))
                        .into(new Target() {
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                notificationManager.notify(NotificationType.club_new_book.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                notificationBuilder.setLargeIcon(bitmap);
                                notificationManager.notify(NotificationType.club_new_book.ordinal(), notificationBuilder.build());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
            }
        });
    }

    private void showClubVotingNotification() {
        PushNotificationSetting setting = getApp().getSettings().getPushNotificationSettings().getSetting(app.notifications.NotificationType.ReadingClub);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !setting.isEnabled()) {
            return;
        }

        final NotificationCompat.Builder notificationBuilder = buildNotification(NotificationType.club_voting);

        SpannableStringBuilder textHtml = new SpannableStringBuilder();
        String label = getString(R.string.reading_club_voting_notification);
        SpannableString labelSpannable = new SpannableString(label);
        labelSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textHtml.append(labelSpannable);

        String content = getString(R.string.reading_club_voting_notification_hint);

        // A bundled drawable takes the place of remote image loading, so this notification is
        // posted at once on the calling thread.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.club_vote_icon);

        notificationBuilder
                .setContentTitle(textHtml)
                .setContentText(content)
                .setLargeIcon(image);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(content);
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentIntent(clubVotingPendingIntent());

        notificationManager.notify(NotificationType.club_voting.ordinal(), notificationBuilder.build());
    }

    private App getApp() {
        // Casts the application context to App; the cast throws if the application is another
        // class.
        return ((App) getApplicationContext());
    }

    private String toPlainText(String html) {
        // Html.fromHtml drops tags and resolves entities, and toString discards the resulting
        // spans.
        return Html.fromHtml(html).toString();
    }

    // Asks the server whether the message was already read before notifying about it.
    private class ReadStatusTask extends AsyncTask<Conversation, Object, Conversation> {

        /**
         * The ID of the message being checked is appended to this path.
         */
        private final String readedUrl = AppUrls.apiBaseUrl + "/Mail/IsMsgReaded/";

        @Override
        protected Conversation doInBackground(Conversation... conversations) {
            Conversation conversation = conversations[0];
            // Only the first message is checked, and its ID selects the resource queried.
            HttpRequest request = HttpRequest.fromUrl(readedUrl + String.valueOf(conversation.getMessages().get(0).getId()), 0);
            request.execute();
            String responseBody = request.getResponseBody();
            // With no body or a parse error, the conversation is returned unchanged. It keeps
            // whatever read flag the push payload gave it, and onPostExecute decides from that
            // flag.
            if (responseBody == null) {
                return conversation;
            }
            ResponseParser parser = new ResponseParser(responseBody);
            if (parser.hasError()) {
                return conversation;
            }

            // The server answers with a number: 0 marks the message unread, any other value read.
            boolean readed = parser.getResponse().getNumber().intValue() != 0;
            conversation.getMessages().get(0).setReaded(readed);

            return conversation;
        }

        @Override
        protected void onPostExecute(Conversation conversation) {
            super.onPostExecute(conversation);
            // onPostExecute runs on the main thread; a message already read produces no
            // notification.
            if (conversation.getMessages().get(0).isReaded()) {
                return;
            }
            // The list from CommentStorage decides the layout. If it was empty, this conversation
            // is added and shown alone; otherwise it is appended and the whole list is shown as
            // one grouped notification. After an earlier unread conversation from A, one from B
            // makes the list A, B, and the grouped view counts two conversations.
            ArrayList<Conversation> commentsList = CommentStorage.getCommentList();
            if (commentsList.isEmpty()) {
                commentsList.add(conversation);
                showConversationNotification(conversation);
            } else {
                commentsList.add(conversation);
                showGroupedConversationNotification(commentsList);
            }
        }
    }
}
