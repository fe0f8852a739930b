package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stand-in server's state, in memory. It starts from the seed file {@code seed.json} (next to
 * this class on the class path): one JSON object whose keys are collections ("users", "books",
 * "authors", "publishers", "series", "categories", "tags", ...), each an array of objects with an
 * int "id", and "settings", an object of server settings ({@link #setting}). Objects are Jackson
 * {@link ObjectNode}s whose keys are the JSON keys the app reads, so a handler can hand them out as they are ({@link #view} copies one without the private keys).
 * A collection that the seed lacks starts empty on first use; ids come from {@link #insert}.
 * Seed users hold their plain "password"; on load it becomes {@link #hash}(password), the form
 * the app sends. Sessions map a token (PHPSESSID / User-Token) to a user id. Images are byte
 * arrays by path under the image base ("/users/3.jpg"). Every request runs on the server's one
 * dispatcher thread, so nothing here locks.
 * <p>Collections shared by several areas (see also Catalog): "follows" {user, type, item, time}
 * (type book, author, publisher, topic, external_blog), "friends" {user, friend, time} (whom a user
 * added as a friend), "ratings"/"comments"/"discussion" {user, type, item, ...}, "my_books" {user,
 * book, booklist, ...}, "mails" {from, to, text, time, is_readed}, "notifications"
 * ({@link #addNotification}).
 */
public class Store {
    public static final ObjectMapper JSON = new ObjectMapper();
    /** Keys of a stored object that no reply carries. */
    private static final String[] PRIVATE_KEYS = {"password", "lost_hash", "phone_code", "pending_phone", "fb_id", "google_id", "platform_cloud_id"};

    private final ObjectNode root;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            root = (ObjectNode) JSON.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        for (ObjectNode u : find("users", u -> u.has("password"))) {
            u.put("password", hash(u.get("password").asText()));
        }
    }

    public static ObjectNode object() {
        return JSON.createObjectNode();
    }

    public static ArrayNode array() {
        return JSON.createArrayNode();
    }

    /** Seconds since the epoch, the time unit of the app's entities. */
    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The password hash the app sends: hex(md5(hex(md5(text)))). */
    public static String hash(String text) {
        return md5(md5(text));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Names of the collections. */
    public List<String> collections() {
        List<String> names = new ArrayList<>();
        root.fields().forEachRemaining(e -> {
            if (e.getValue().isArray()) names.add(e.getKey());
        });
        return names;
    }

    /** A value of the seed's "settings" object, or null. */
    public String setting(String key) {
        return root.path("settings").path(key).asText(null);
    }

    /** The collection's live array (created empty when absent). */
    public ArrayNode all(String coll) {
        JsonNode a = root.get(coll);
        return a instanceof ArrayNode ? (ArrayNode) a : root.putArray(coll);
    }

    public ObjectNode get(String coll, int id) {
        for (JsonNode o : all(coll)) {
            if (o.path("id").asInt() == id) return (ObjectNode) o;
        }
        return null;
    }

    public List<ObjectNode> find(String coll, Predicate<ObjectNode> p) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode o : all(coll)) {
            if (p.test((ObjectNode) o)) out.add((ObjectNode) o);
        }
        return out;
    }

    public ObjectNode first(String coll, Predicate<ObjectNode> p) {
        for (JsonNode o : all(coll)) {
            if (p.test((ObjectNode) o)) return (ObjectNode) o;
        }
        return null;
    }

    public int nextId(String coll) {
        int max = 0;
        for (JsonNode o : all(coll)) max = Math.max(max, o.path("id").asInt());
        return max + 1;
    }

    /** Adds the object, giving it the next id unless it has one; returns it. */
    public ObjectNode insert(String coll, ObjectNode o) {
        if (o.path("id").asInt() == 0) o.put("id", nextId(coll));
        all(coll).add(o);
        return o;
    }

    public int delete(String coll, Predicate<ObjectNode> p) {
        int n = 0;
        for (Iterator<JsonNode> it = all(coll).iterator(); it.hasNext(); ) {
            if (p.test((ObjectNode) it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    public boolean delete(String coll, int id) {
        return delete(coll, o -> o.path("id").asInt() == id) > 0;
    }

    /** A copy of the object without its private keys (password, reset codes, ...). */
    public static ObjectNode view(ObjectNode o) {
        ObjectNode c = o.deepCopy();
        c.remove(List.of(PRIVATE_KEYS));
        return c;
    }

    /**
     * Adds a notification for the user ("notifications" {user, type, item_id, type_param,
     * from_user, time}); type is a NotificationPostType name (user_add_friend, new_book_comment,
     * new_topic_post, forum_quote, ...), from the user fromUser (0 for none).
     */
    public ObjectNode addNotification(int user, String type, int itemId, String typeParam, int fromUser) {
        return insert("notifications", object().put("user", user).put("type", type).put("item_id", itemId)
                .put("type_param", typeParam).put("from_user", fromUser).put("time", now()));
    }

    // Sessions.

    public String newSession(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public ObjectNode sessionUser(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : get("users", id);
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    public void endSessions(int userId) {
        sessions.values().removeIf(id -> id == userId);
    }

    // Images, by path under the image base.

    public void putImage(String path, byte[] data) {
        images.put(path, data);
    }

    public byte[] image(String path) {
        return images.get(path);
    }

    public void deleteImage(String path) {
        images.remove(path);
    }
}
