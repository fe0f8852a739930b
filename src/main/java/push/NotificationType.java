/*
 * Maps each push message type to the setting kind that covers it. That kind is written fully
 * qualified because it has the same simple name as this enum. Several types share one kind: both
 * club messages fall under ReadingClub, and four types fall under General. Because the ordinal is
 * the notification id, inserting a constant shifts the ids of every constant after it.
 */
package push;

/**
 * The types of push message the server sends (the "type" of a message); the ordinal is the id
 * the notification is posted under. Each belongs to a kind of app.notifications.NotificationType
 * that the user switches.
 */
public enum NotificationType {
    conversation(app.notifications.NotificationType.Conversation),
    article(app.notifications.NotificationType.Article),
    club_new_book(app.notifications.NotificationType.ReadingClub),
    club_voting(app.notifications.NotificationType.ReadingClub),
    actual_discussion(app.notifications.NotificationType.ActualDiscussion),
    new_author_book(app.notifications.NotificationType.AuthorNewBook),
    new_achievement(app.notifications.NotificationType.General),
    reading_goal_suggestion(app.notifications.NotificationType.General),
    reading_goal_completed(app.notifications.NotificationType.General),
    test(app.notifications.NotificationType.General);

    private final app.notifications.NotificationType settingType;

    NotificationType(app.notifications.NotificationType settingType) {
        this.settingType = settingType;
    }

    public app.notifications.NotificationType getSettingType() {
        return settingType;
    }
}
