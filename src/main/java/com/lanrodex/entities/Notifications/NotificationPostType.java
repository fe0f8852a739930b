/*
 * Lists the notification kinds that NotificationPost switches on, each holding an int resource id
 * that getText resolves through the given Context into localized text. unknown is marked as
 * Jackson's default for unrecognized JSON values, which takes effect when that deserialization
 * feature is enabled.
 */
package com.lanrodex.entities.Notifications;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NotificationPostType {

    @JsonEnumDefaultValue
    unknown(0),
    club_new_anket(2131951992),
    club_new_book(2131951993),
    forum_quote(2131951994),
    insertion_plus_rating(2131951996),
    insertion_minus_rating(2131951995),
    new_author_book(2131952001),
    new_book_comment(2131952002),
    new_book_discussion(2131952003),
    new_topic_post(2131952005),
    user_add_friend(2131952006),
    user_add_rating(2131952007),
    market_general(2131951998),
    new_serie_book(2131952004),
    new_prinovio_book(2131951999),
    new_bm_queue_book(2131952000);

    private int textRes;

    NotificationPostType(int text) {
        textRes = text;
    }

    /**
     * Returns the styled text for this type's stored id in the caller's Context.
     */
    public CharSequence getText(Context context) {
        return context.getText(textRes);
    }

}
