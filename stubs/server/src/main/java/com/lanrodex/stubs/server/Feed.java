package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * What users did, read off the stored records (nothing is logged twice): an event
 * {user, action, type, item, value, time} for each rating, comment and discussion post
 * (type book/author/publisher), each reading progress and each book put on a booklist ("my_books"),
 * and each forum post ("posts", type forum, item its topic). Actions are the app's
 * DashboardItem.Action names. The dashboard, the stream and user profiles show them.
 */
final class Feed {
    private Feed() {
    }

    /** The events that pass the filter, newest first. */
    static List<ObjectNode> events(Call c, Predicate<ObjectNode> filter) {
        Store s = c.store();
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode r : s.find("ratings", r -> true)) {
            add(out, filter, event(r, "rating", r.path("type").asText(), r.path("item").asInt(), r.path("value").asText()));
        }
        for (ObjectNode o : s.find("comments", o -> true)) {
            add(out, filter, event(o, "comment", o.path("type").asText(), o.path("item").asInt(), o.path("text").asText()));
        }
        for (ObjectNode o : s.find("discussion", o -> true)) {
            add(out, filter, event(o, "discussion", o.path("type").asText(), o.path("item").asInt(), o.path("text").asText()));
        }
        for (ObjectNode m : s.find("my_books", m -> true)) {
            JsonNode p = m.path("progress");
            if (p.isObject()) {
                String value = p.path("progress_type").asText("pages") + ":" + p.path("actual_page").asInt() + ":" + p.path("pages").asInt();
                add(out, filter, event(m, "reading_progress", "book", m.path("book").asInt(), value).put("time", p.path("time").asInt()));
            }
            add(out, filter, event(m, "activity", "book", m.path("book").asInt(), booklistName(c, m.path("booklist").asInt())));
        }
        for (ObjectNode o : s.find("posts", o -> true)) {
            add(out, filter, event(o, "discussion", "forum", o.path("topic").asInt(), o.path("text").asText()));
        }
        out.sort(Comparator.comparingInt((ObjectNode e) -> e.path("time").asInt()).reversed());
        return out;
    }

    private static ObjectNode event(ObjectNode row, String action, String type, int item, String value) {
        return Store.object().put("user", row.path("user").asInt()).put("action", action).put("type", type)
                .put("item", item).put("value", value).put("time", row.path("time").asInt());
    }

    private static void add(List<ObjectNode> out, Predicate<ObjectNode> filter, ObjectNode e) {
        if (filter.test(e)) out.add(e);
    }

    private static String booklistName(Call c, int id) {
        if (id > 0 && id < Catalog.DEFAULT_BOOKLISTS.length) return Catalog.DEFAULT_BOOKLISTS[id];
        ObjectNode own = c.store().get("booklists", id);
        return own == null ? "" : own.path("name").asText();
    }

    /** The stored record of an item of a type (book, author, publisher, user, forum = topic). */
    static ObjectNode record(Call c, String type, int id) {
        String coll = switch (type) {
            case "book" -> "books";
            case "author" -> "authors";
            case "publisher" -> "publishers";
            case "user" -> "users";
            case "forum" -> "topics";
            case "external_blog" -> "external_blogs";
            case "article" -> "articles";
            default -> type;
        };
        return c.store().get(coll, id);
    }

    static String name(Call c, String type, int id) {
        ObjectNode o = record(c, type, id);
        if (o == null) return "";
        if (type.equals("user")) return o.path("nick").asText();
        if (type.equals("author")) return (o.path("name").asText("") + " " + o.path("surname").asText("")).trim();
        return o.path("name").asText(o.path("title").asText(""));
    }

    /** "yes" when the item has a picture. */
    static String photo(Call c, String type, int id) {
        ObjectNode o = record(c, type, id);
        String p = o == null ? "" : o.path("photo").asText("");
        return p.equals("yes") || p.equals("true") || p.equals("1") ? "yes" : "no";
    }

    /** A DashboardItem of what a user did: main is the user, item what they did it on. */
    static ObjectNode byUser(Call c, ObjectNode e) {
        int user = e.path("user").asInt();
        String type = e.path("type").asText();
        int item = e.path("item").asInt();
        return Store.object().put("main_type", "user").put("main_id", user).put("main_name", name(c, "user", user))
                .put("main_photo", photo(c, "user", user)).put("main_action", e.path("action").asText())
                .put("item_type", type).put("item_id", item).put("item_name", name(c, type, item))
                .put("item_photo", photo(c, type, item)).put("item_value", e.path("value").asText())
                .put("item_is_followed", follows(c, type, item) ? 1 : 0).put("time", e.path("time").asInt());
    }

    /** A DashboardItem of what happened on an item: main is the item, item the user who did it. */
    static ObjectNode onItem(Call c, ObjectNode e) {
        int user = e.path("user").asInt();
        String type = e.path("type").asText();
        int item = e.path("item").asInt();
        return Store.object().put("main_type", type).put("main_id", item).put("main_name", name(c, type, item))
                .put("main_photo", photo(c, type, item)).put("main_action", e.path("action").asText())
                .put("item_type", "user").put("item_id", user).put("item_name", name(c, "user", user))
                .put("item_photo", photo(c, "user", user)).put("item_value", e.path("value").asText())
                .put("item_is_followed", follows(c, type, item) ? 1 : 0).put("time", e.path("time").asInt());
    }

    /** Whether the asking user follows the item (friends for users). */
    static boolean follows(Call c, String type, int item) {
        int me = c.userId();
        if (me == 0) return false;
        if (type.equals("user")) return Users.isFriend(c, me, item);
        String followType = type.equals("forum") ? "topic" : type;
        return c.store().first("follows", f -> f.path("user").asInt() == me && Catalog.of(f, followType, item)) != null;
    }
}
