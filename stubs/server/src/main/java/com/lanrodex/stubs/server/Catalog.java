package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's shared views of the catalogue (books, authors, publishers, booklist entries)
 * and of the items users attach to them (ratings, comments, discussion, follows), as the app reads
 * them. Stored books keep only their own facts; what depends on other records or on the asking
 * user (rating, counts, followed, my booklist entry) is worked out here on each reply.
 * Collections: "ratings", "comments", "discussion" {user, type book|author|publisher, item, ...},
 * "follows" {user, type, item}, "my_books" {user, book, booklist, release, time, progress}.
 */
public final class Catalog {
    /** Rows of one page of a paged list. */
    public static final int PAGE = 10;
    /** The booklists every user has, by the ids the app tests (2 read, 3 library, 4 to read, 5 reading). */
    static final String[] DEFAULT_BOOKLISTS = {null, "Wishlist", "Read", "Library", "Want to read", "Reading now"};

    private Catalog() {
    }

    // Lookups.

    public static ObjectNode require(Call c, String coll, int id, String missingStatus) {
        ObjectNode o = c.store().get(coll, id);
        if (o == null) throw Call.fail(missingStatus);
        return o;
    }

    /** The int id at the start of the path past the action ("/Book/GetById/3" gives 3), or 0. */
    public static int pathId(Call c) {
        String s = c.suffix();
        int slash = s.indexOf('/');
        if (slash >= 0) s = s.substring(0, slash);
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Ints joined by ";" or "," ("1;2"). */
    public static List<Integer> ids(String joined) {
        List<Integer> out = new ArrayList<>();
        if (joined == null) return out;
        for (String s : joined.split("[;,]")) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    static boolean of(ObjectNode o, String type, int item) {
        return type.equals(o.path("type").asText()) && o.path("item").asInt() == item;
    }

    /** Whether the text holds the part, regardless of case and accents. */
    static boolean contains(String text, String part) {
        return text != null && part != null && plain(text).contains(plain(part).trim());
    }

    static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** The name as the site writes it in its pages' addresses ("Válka s mloky" gives "valka-s-mloky"). */
    static String address(String name) {
        return plain(name).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** The page'th slice of PAGE rows ("page" param, from 0). */
    public static <T> List<T> page(Call c, List<T> all) {
        int from = Math.max(0, c.intParam("page", 0)) * PAGE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    public static ArrayNode array(List<? extends JsonNode> list) {
        ArrayNode a = Store.array();
        a.addAll(list);
        return a;
    }

    public static ObjectNode withStatus(ObjectNode envelope, String status) {
        ((ObjectNode) envelope.get("info")).put("status", status);
        return envelope;
    }

    // Users.

    public static ObjectNode user(Call c, int id) {
        return Users.view(c, id);
    }

    /** Whether the asking user added the user as a friend. */
    public static boolean isFriend(Call c, int user) {
        return Users.isFriend(c, c.userId(), user);
    }

    // Follows.

    public static List<ObjectNode> followers(Call c, String type, int item) {
        return c.store().find("follows", f -> of(f, type, item));
    }

    static void follow(Call c, String type, int item, boolean on) {
        int me = c.requireUser().path("id").asInt();
        c.store().delete("follows", f -> of(f, type, item) && f.path("user").asInt() == me);
        if (on) {
            ObjectNode f = Store.object().put("user", me).put("type", type).put("item", item).put("time", Store.now());
            c.store().insert("follows", f);
        }
    }

    /** Adds num_followers and, when the asking user follows it, is_followed. */
    static void followState(Call c, ObjectNode view, String type, int item) {
        List<ObjectNode> fs = followers(c, type, item);
        view.put("num_followers", fs.size());
        int me = c.userId();
        view.remove("is_followed");
        if (me != 0 && fs.stream().anyMatch(f -> f.path("user").asInt() == me)) view.put("is_followed", 1);
    }

    /** The follower users (a page) and their count in info "users". */
    static ObjectNode followersReply(Call c, String type, int item) {
        List<ObjectNode> users = new ArrayList<>();
        for (ObjectNode f : followers(c, type, item)) {
            ObjectNode u = user(c, f.path("user").asInt());
            if (u != null) users.add(u);
        }
        return Call.ok("users", Call.map("followers_num", users.size(), "all_followers_num", users.size()),
                Call.map("users", array(page(c, users))));
    }

    // Ratings (values 0-5).

    public static List<ObjectNode> ratings(Call c, String type, int item) {
        List<ObjectNode> rs = c.store().find("ratings", r -> of(r, type, item));
        rs.sort(Comparator.comparingInt((ObjectNode r) -> r.path("time").asInt()).reversed());
        return rs;
    }

    static ObjectNode myRating(Call c, String type, int item, int user) {
        return c.store().first("ratings", r -> of(r, type, item) && r.path("user").asInt() == user);
    }

    static void ratingState(Call c, ObjectNode view, String type, int item) {
        List<ObjectNode> rs = ratings(c, type, item);
        double sum = 0;
        for (ObjectNode r : rs) sum += r.path("value").asInt();
        view.put("rating", rs.isEmpty() ? 0f : (float) (sum / rs.size()));
        view.put("num_rating", rs.size());
    }

    static ObjectNode ratingView(Call c, ObjectNode r) {
        ObjectNode v = r.deepCopy();
        v.remove(List.of("type", "user"));
        v.set("user", user(c, r.path("user").asInt()));
        if (isFriend(c, r.path("user").asInt())) v.put("is_friend", "1");
        return v;
    }

    // Comments and discussion.

    static ObjectNode commentView(Call c, ObjectNode o) {
        ObjectNode v = o.deepCopy();
        int author = o.path("user").asInt();
        v.remove(List.of("type", "user"));
        v.set("user", user(c, author));
        if (isFriend(c, author)) v.put("is_friend", "1");
        ObjectNode r = myRating(c, o.path("type").asText(), o.path("item").asInt(), author);
        if (r != null) v.set("rating", ratingView(c, r));
        return v;
    }

    static List<ObjectNode> items(Call c, String coll, String type, int item) {
        List<ObjectNode> list = c.store().find(coll, o -> of(o, type, item));
        list.sort(Comparator.comparingInt((ObjectNode o) -> o.path("time").asInt()).reversed());
        return list;
    }

    /** Stores a text item ("comments" or "discussion") of the asking user; empty text is EMPTY_INPUT. */
    static ObjectNode addText(Call c, String coll, String type, int item) {
        int me = c.requireUser().path("id").asInt();
        String text = c.param("text");
        if (text == null || text.isBlank()) throw Call.fail("EMPTY_INPUT");
        ObjectNode o = Store.object().put("user", me).put("type", type).put("item", item)
                .put("text", text).put("time", Store.now());
        if (coll.equals("comments")) o.put("is_spoiler", "1".equals(c.param("is_spoiler")) ? "1" : "0");
        return c.store().insert(coll, o);
    }

    static ObjectNode discussionReply(Call c, String type, int item) {
        List<ObjectNode> all = items(c, "discussion", type, item);
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode o : page(c, all)) rows.add(commentView(c, o));
        return Call.ok("discussion", Call.map("all_discussion_num", all.size()), Call.map("discussion", array(rows)));
    }

    // Books.

    /** The booklist entries ("my_books") of a user. */
    public static List<ObjectNode> myBooks(Call c, int user) {
        return c.store().find("my_books", m -> m.path("user").asInt() == user);
    }

    /** A book as the asking user sees it. */
    public static ObjectNode book(Call c, ObjectNode b) {
        ObjectNode v = Store.view(b);
        int id = b.path("id").asInt();
        ratingState(c, v, "book", id);
        followState(c, v, "book", id);
        if (!v.has("categories")) v.putArray("categories");
        if (!v.has("tags")) v.putArray("tags");
        if (!v.has("releases")) v.putArray("releases");
        v.put("num_authors", v.path("authors").size());
        v.put("address", address(b.path("name").asText("")));
        int[] counts = new int[DEFAULT_BOOKLISTS.length];
        for (ObjectNode m : c.store().find("my_books", m -> m.path("book").asInt() == id)) {
            int list = m.path("booklist").asInt();
            if (list > 0 && list < counts.length) counts[list]++;
        }
        v.put("num_favourites", counts[1]).put("num_readed", counts[2]).put("num_library", counts[3])
                .put("num_queue", counts[4]).put("num_reading", counts[5]);
        int me = c.userId();
        boolean wished = me != 0 && c.store().first("my_books", m -> m.path("book").asInt() == id
                && m.path("user").asInt() == me && m.path("booklist").asInt() == 1) != null;
        v.put("is_in_wishlist", wished ? "1" : "0");
        v.put("is_user_editable", me != 0 && b.path("user_author").asInt() == me ? 1 : 0);
        return v;
    }

    public static ObjectNode book(Call c, int id) {
        ObjectNode b = c.store().get("books", id);
        return b == null ? null : book(c, b);
    }

    public static ArrayNode books(Call c, List<ObjectNode> books) {
        ArrayNode a = Store.array();
        for (ObjectNode b : books) a.add(book(c, b));
        return a;
    }

    /** A booklist entry: its book with my_books_id, my_books_time, my_books_release, booklist, progress. */
    public static ObjectNode myBook(Call c, ObjectNode m) {
        ObjectNode b = c.store().get("books", m.path("book").asInt());
        ObjectNode v = b == null ? Store.object().put("id", m.path("book").asInt()) : book(c, b);
        v.put("my_books_id", m.path("id").asInt());
        v.put("my_books_time", m.path("time").asInt());
        v.put("booklist", m.path("booklist").asInt());
        ObjectNode release = release(b, m.path("release").asInt());
        if (release != null) v.set("my_books_release", release);
        if (m.has("progress")) v.set("progress", m.get("progress"));
        if (m.has("borrow")) v.set("borrow", m.get("borrow"));
        return v;
    }

    static ObjectNode release(ObjectNode book, int releaseId) {
        if (book == null || releaseId == 0) return null;
        for (JsonNode r : book.path("releases")) {
            if (r.path("release_id").asInt() == releaseId) return (ObjectNode) r;
        }
        return null;
    }

    static boolean hasAuthor(ObjectNode book, int author) {
        for (JsonNode a : book.path("authors")) {
            if (a.path("id").asInt() == author) return true;
        }
        return false;
    }

    static String authorNames(JsonNode book) {
        StringBuilder sb = new StringBuilder();
        for (JsonNode a : book.path("authors")) {
            if (sb.length() > 0) sb.append(", ");
            sb.append((a.path("name").asText("") + " " + a.path("surname").asText("")).trim());
        }
        return sb.toString();
    }

    static String firstAuthorSurname(JsonNode book) {
        JsonNode a = book.path("authors").path(0);
        return a.path("surname").asText("") + " " + a.path("name").asText("");
    }

    static Comparator<ObjectNode> byName() {
        return Comparator.comparing((ObjectNode b) -> b.path("name").asText("").toLowerCase(Locale.ROOT));
    }

    // Authors and publishers.

    public static ObjectNode author(Call c, ObjectNode a) {
        ObjectNode v = Store.view(a);
        int id = a.path("id").asInt();
        ratingState(c, v, "author", id);
        followState(c, v, "author", id);
        if (!v.has("photo")) v.put("photo", "no");
        v.put("address", address(a.path("name").asText("") + " " + a.path("surname").asText("")));
        return v;
    }

    public static ObjectNode publisher(Call c, ObjectNode p) {
        ObjectNode v = Store.view(p);
        int id = p.path("id").asInt();
        followState(c, v, "publisher", id);
        v.put("is_logo", c.store().image("/publishers/logo_" + id + ".jpg") != null ? 1 : 0);
        v.put("is_header", c.store().image("/publishers/header_" + id + ".jpg") != null ? 1 : 0);
        return v;
    }
}
