/*
 * Pairs each notification kind with its title string and a flag that hides its switch. The channel
 * id is the constant's name, so renaming a constant changes its channel id.
 */
package app.notifications;

import com.lanrodex.R;

/**
 * The kinds of push notification the user can switch on and off (PushNotificationSettings keys).
 * Each has its own notification channel, named after the constant. A hidden kind has a setting
 * but no switch in NotificationSettingsActivity.
 */
public enum NotificationType {
    Article(R.string.notification_type_article, false),
    Conversation(R.string.notification_type_conversation, false),
    AuthorNewBook(R.string.notification_type_author_new_book, false),
    ActualDiscussion(R.string.notification_type_actual_discussion, false),
    ReadingClub(R.string.notification_type_reading_club, false),
    General(R.string.notification_type_general, true);

    private final int titleResId;
    /**
     * Only General is hidden: it keeps a setting but gets no switch.
     */
    private final boolean hidden;

    NotificationType(int titleResId, boolean hidden) {
        this.titleResId = titleResId;
        this.hidden = hidden;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getChannelId() {
        // For example, AuthorNewBook's channel id is "AuthorNewBook".
        return name();
    }

    /**
     * No kind is dropped on arrival; whether one shows is left to its setting and channel.
     */
    public boolean isSuppressed() {
        return false;
    }
}
