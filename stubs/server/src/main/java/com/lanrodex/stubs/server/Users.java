package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's views of users as the app reads them (counts and the asking user's
 * relation worked out on each reply), and friendships: "friends" {user, friend, time} means that
 * user added friend (the app's "add friend" follows a user one way).
 */
final class Users {
    /** A user counts as online this long after their last call, in seconds. */
    private static final int ONLINE_SECONDS = 15 * 60;

    private Users() {
    }

    static ObjectNode view(Call c, ObjectNode u) {
        ObjectNode v = Store.view(u);
        int id = u.path("id").asInt();
        Store s = c.store();
        v.put("is_friend", isFriend(c, c.userId(), id));
        v.put("is_online", Store.now() - u.path("last_action").asInt() < ONLINE_SECONDS);
        v.put("num_followers", s.find("friends", f -> f.path("friend").asInt() == id).size());
        v.put("num_following", friendIds(c, id).size());
        v.put("num_rating", s.find("ratings", r -> r.path("user").asInt() == id).size());
        v.put("num_comments", s.find("comments", r -> r.path("user").asInt() == id).size());
        v.put("num_readed", inBooklist(c, id, 2));
        v.put("num_queue", inBooklist(c, id, 4));
        v.put("num_wishlist", inBooklist(c, id, 1));
        v.put("has_orders", s.first("orders", o -> o.path("user").asInt() == id) != null ? 1 : 0);
        if (!v.has("photo")) v.put("photo", "no");
        if (id != c.userId()) v.remove(List.of("mail", "phone", "last_action", "dashboard_filter", "stream_filter"));
        return v;
    }

    static ObjectNode view(Call c, int id) {
        ObjectNode u = c.store().get("users", id);
        return u == null ? null : view(c, u);
    }

    static ArrayNode views(Call c, List<Integer> ids) {
        ArrayNode a = Store.array();
        for (int id : ids) {
            ObjectNode v = view(c, id);
            if (v != null) a.add(v);
        }
        return a;
    }

    private static int inBooklist(Call c, int user, int booklist) {
        return c.store().find("my_books", m -> m.path("user").asInt() == user && m.path("booklist").asInt() == booklist).size();
    }

    static boolean isFriend(Call c, int user, int friend) {
        return user != 0 && c.store().first("friends", f -> f.path("user").asInt() == user && f.path("friend").asInt() == friend) != null;
    }

    /** Ids of the users that the user added as friends, newest first. */
    static List<Integer> friendIds(Call c, int user) {
        List<Integer> ids = new ArrayList<>();
        for (ObjectNode f : c.store().find("friends", f -> f.path("user").asInt() == user)) ids.add(0, f.path("friend").asInt());
        return ids;
    }

    /** Adds the friendship unless it exists or is with oneself or a missing user; false if not added. */
    static boolean addFriend(Call c, int user, int friend) {
        if (user == friend || c.store().get("users", friend) == null || isFriend(c, user, friend)) return false;
        c.store().insert("friends", Store.object().put("user", user).put("friend", friend).put("time", Store.now()));
        return true;
    }

    /** A user's phone number in the form the app compares: digits only, without a leading 00 or +. */
    static String normalizePhone(String phone) {
        String p = phone == null ? "" : phone.replaceAll("[^0-9+]", "");
        if (p.startsWith("00")) p = p.substring(2);
        if (p.startsWith("+")) p = p.substring(1);
        return p;
    }

    static String text(JsonNode o, String key) {
        return o.path(key).asText("");
    }
}
