package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /User (profiles, followers, activities, rated and commented books, year statistics, reports and
 * blocks) and /Friend (adding and removing friends, friend lists, similar readers, friends found by
 * phone numbers). Reports go to "reports" {user, type, item, text, time}; blocks to "blocks" {user,
 * type, item} (type "user" blocks a user: they can no longer send mail to the blocker).
 */
class UsersModule implements Module {
    @Override
    public void register(Router r) {
        r.on("/User/GetById", c -> Call.map("user", existing(c)));
        r.on("/User/GetByToken", c -> Call.map("user", Users.view(c, c.requireUser())));
        r.on("/User/Followers", this::followers);
        r.on("/User/GetActivities", this::activities);
        r.on("/User/GetEvviRix", this::evviRix);
        r.on("/User/GetComments", this::comments);
        r.on("/User/GetYearStats", this::yearStats);
        r.on("/User/Report", c -> report(c, "user", Catalog.pathId(c)));
        r.on("/User/ReportContent", c -> report(c, c.param("type"), c.intParam("id", 0)));
        r.on("/User/Block", c -> block(c, "user", Catalog.pathId(c)));
        r.on("/User/BlockContent", c -> block(c, c.param("type"), c.intParam("id", 0)));
        r.on("/Friend/AddFriend", c -> addFriends(c, List.of(Catalog.pathId(c))));
        r.on("/Friend/AddFriends", c -> addFriends(c, Catalog.ids(c.param("friends"))));
        r.on("/Friend/DeleteFriend", this::deleteFriend);
        r.on("/Friend/UserFriends", c -> Call.map("users", Users.views(c, Users.friendIds(c, existing(c).path("id").asInt()))));
        r.on("/Friend/UserFriendsInfo", this::friendsInfo);
        r.on("/Friend/GetSimilarFriends", this::similar);
        r.on("/Friend/GetFbFriends", this::facebookFriends);
        r.on("/Friend/GetUsersByPhoneNumbers", this::byPhoneNumbers);
    }

    /** The user whose id the path names; NONEXISTENT_USER if none. */
    private static ObjectNode existing(Call c) {
        ObjectNode u = Users.view(c, Catalog.pathId(c));
        if (u == null) throw Call.fail("NONEXISTENT_USER");
        return u;
    }

    private Object followers(Call c) {
        int id = existing(c).path("id").asInt();
        List<Integer> ids = new ArrayList<>();
        for (ObjectNode f : c.store().find("friends", f -> f.path("friend").asInt() == id)) ids.add(0, f.path("user").asInt());
        ArrayNode page = Users.views(c, Catalog.page(c, ids));
        return Call.ok("users", Call.map("followers_num", page.size(), "all_followers_num", ids.size()), Call.map("users", page));
    }

    private Object activities(Call c) {
        int id = existing(c).path("id").asInt();
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode e : Catalog.page(c, Feed.events(c, e -> e.path("user").asInt() == id))) rows.add(Feed.byUser(c, e));
        return Call.map("dashboard_items", rows);
    }

    /** A user's books with their rating and comment on each, and the asking user's rating. */
    private static ObjectNode bookOfUser(Call c, int user, int book) {
        ObjectNode row = Store.object();
        ObjectNode b = Catalog.book(c, book);
        if (b == null) return null;
        row.set("book", b);
        ObjectNode rating = Catalog.myRating(c, "book", book, user);
        if (rating != null) row.set("rating", Catalog.ratingView(c, rating));
        ObjectNode comment = c.store().first("comments", o -> Catalog.of(o, "book", book) && o.path("user").asInt() == user);
        if (comment != null) row.set("comment", Catalog.commentView(c, comment));
        ObjectNode mine = c.userId() == 0 ? null : Catalog.myRating(c, "book", book, c.userId());
        if (mine != null) row.set("my_rating", Catalog.ratingView(c, mine));
        return row;
    }

    private Object evviRix(Call c) {
        int id = existing(c).path("id").asInt();
        Map<Integer, Integer> books = new LinkedHashMap<>();
        for (String coll : new String[] {"ratings", "comments"}) {
            for (ObjectNode o : c.store().find(coll, o -> o.path("user").asInt() == id && "book".equals(o.path("type").asText()))) {
                books.merge(o.path("item").asInt(), o.path("time").asInt(), Math::max);
            }
        }
        List<Integer> order = new ArrayList<>(books.keySet());
        order.sort(Comparator.comparing(books::get).reversed());
        ArrayNode rows = Store.array();
        for (int book : order) {
            ObjectNode row = bookOfUser(c, id, book);
            if (row != null) rows.add(row);
        }
        return Call.map("books_comments", rows);
    }

    private Object comments(Call c) {
        int id = existing(c).path("id").asInt();
        List<ObjectNode> all = c.store().find("comments", o -> o.path("user").asInt() == id && "book".equals(o.path("type").asText()));
        all.sort(Comparator.comparingInt((ObjectNode o) -> o.path("time").asInt()).reversed());
        ArrayNode rows = Store.array();
        for (ObjectNode o : Catalog.page(c, all)) {
            ObjectNode row = bookOfUser(c, id, o.path("item").asInt());
            if (row != null) rows.add(row);
        }
        return Call.ok("books_comments", Call.map("all_comments_num", all.size()), Call.map("books_comments", rows));
    }

    /** What the user read (booklist 2) between "from" and "to" (dd.MM.yyyy) or in "year". */
    private Object yearStats(Call c) throws ParseException {
        int id = existing(c).path("id").asInt();
        long from;
        long to;
        if (c.has("from") && c.has("to")) {
            SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
            from = f.parse(c.param("from")).getTime() / 1000;
            to = f.parse(c.param("to")).getTime() / 1000 + 86400;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(c.intParam("year", Calendar.getInstance().get(Calendar.YEAR)), Calendar.JANUARY, 1);
            from = cal.getTimeInMillis() / 1000;
            cal.add(Calendar.YEAR, 1);
            to = cal.getTimeInMillis() / 1000;
        }
        List<ObjectNode> read = c.store().find("my_books", m -> m.path("user").asInt() == id && m.path("booklist").asInt() == 2
                && m.path("time").asLong() >= from && m.path("time").asLong() < to);
        int pagesAll = 0;
        int ratingSum = 0;
        int rated = 0;
        ObjectNode shortest = null;
        ObjectNode longest = null;
        Map<String, Integer> kinds = new HashMap<>();
        for (ObjectNode m : read) {
            ObjectNode b = c.store().get("books", m.path("book").asInt());
            if (b == null) continue;
            int pages = pages(b, m.path("release").asInt());
            m.put("pages_read", pages);
            pagesAll += pages;
            if (pages > 0 && (shortest == null || pages < shortest.path("pages_read").asInt())) shortest = m;
            if (pages > 0 && (longest == null || pages > longest.path("pages_read").asInt())) longest = m;
            for (JsonNode k : b.path("categories")) kinds.merge(k.path("name").asText(), 1, Integer::sum);
            ObjectNode r = Catalog.myRating(c, "book", b.path("id").asInt(), id);
            if (r != null) {
                ratingSum += r.path("value").asInt();
                rated++;
            }
        }
        long days = Math.max(1, (Math.min(to, Store.now()) - from) / 86400);
        ObjectNode stats = Store.object().put("all_books_num", read.size()).put("all_pages_num", pagesAll)
                .put("pages_per_book", read.isEmpty() ? 0 : pagesAll / read.size()).put("pages_per_day", (int) (pagesAll / days))
                .put("rating_avg", rated == 0 ? 0f : (float) ratingSum / rated);
        if (shortest != null) {
            stats.set("shortest_book", Catalog.book(c, shortest.path("book").asInt()));
            stats.put("shortest_book_pages", shortest.path("pages_read").asInt());
        }
        if (longest != null) {
            stats.set("longest_book", Catalog.book(c, longest.path("book").asInt()));
            stats.put("longest_book_pages", longest.path("pages_read").asInt());
        }
        for (ObjectNode m : read) m.remove("pages_read");
        List<Map.Entry<String, Integer>> top = new ArrayList<>(kinds.entrySet());
        top.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        for (int i = 0; i < 3; i++) {
            stats.putObject("top_kind_" + (i + 1)).put("name", i < top.size() ? top.get(i).getKey() : "")
                    .put("num", i < top.size() ? top.get(i).getValue() : 0);
        }
        return Call.map("user_year_stats", stats);
    }

    /** Pages of the release the user holds, else of the book's first release with pages. */
    private static int pages(ObjectNode book, int releaseId) {
        int first = 0;
        for (JsonNode r : book.path("releases")) {
            if (r.path("release_id").asInt() == releaseId && r.path("pages").asInt() > 0) return r.path("pages").asInt();
            if (first == 0) first = r.path("pages").asInt();
        }
        return first;
    }

    private Object report(Call c, String type, int item) {
        int me = c.requireUser().path("id").asInt();
        String text = c.param("text");
        if (type == null || item == 0 || text == null || text.isBlank()) throw Call.fail("EMPTY_INPUT");
        c.store().insert("reports", Store.object().put("user", me).put("type", type).put("item", item).put("text", text).put("time", Store.now()));
        return null;
    }

    private Object block(Call c, String type, int item) {
        int me = c.requireUser().path("id").asInt();
        if (type == null || item == 0) throw Call.fail("EMPTY_INPUT");
        if (c.store().first("blocks", b -> b.path("user").asInt() == me && Catalog.of(b, type, item)) != null) throw Call.fail("ALREADY_EXISTS");
        c.store().insert("blocks", Store.object().put("user", me).put("type", type).put("item", item).put("time", Store.now()));
        if (type.equals("user")) c.store().delete("friends", f -> f.path("user").asInt() == me && f.path("friend").asInt() == item);
        return null;
    }

    private Object addFriends(Call c, List<Integer> ids) {
        ObjectNode me = c.requireUser();
        int myId = me.path("id").asInt();
        if (ids.isEmpty()) throw Call.fail("EMPTY_INPUT");
        for (int id : ids) {
            if (Users.addFriend(c, myId, id)) c.store().addNotification(id, "user_add_friend", myId, me.path("nick").asText(), myId);
        }
        return null;
    }

    private Object deleteFriend(Call c) {
        int me = c.requireUser().path("id").asInt();
        int id = Catalog.pathId(c);
        if (c.store().delete("friends", f -> f.path("user").asInt() == me && f.path("friend").asInt() == id) == 0) {
            throw Call.fail("NONEXISTENT");
        }
        return null;
    }

    private Object friendsInfo(Call c) {
        int id = existing(c).path("id").asInt();
        ArrayNode friends = Store.array();
        for (int friend : Users.friendIds(c, id)) {
            ObjectNode u = Users.view(c, friend);
            if (u == null) continue;
            ObjectNode row = friends.addObject();
            row.set("user", u);
            ArrayNode reading = row.putArray("reading_books");
            for (ObjectNode m : c.store().find("my_books", m -> m.path("user").asInt() == friend && m.path("booklist").asInt() == 5)) {
                ObjectNode b = Catalog.book(c, m.path("book").asInt());
                if (b != null) reading.addObject().put("release_time", m.path("time").asInt()).set("book", b);
            }
        }
        return Call.map("friends", friends);
    }

    /**
     * Readers who rated the same books as the asking user, not yet friends; similarity is the
     * percentage of those shared ratings that differ by at most one star.
     */
    private Object similar(Call c) {
        int me = c.requireUser().path("id").asInt();
        Map<Integer, Integer> mine = new HashMap<>();
        for (ObjectNode r : c.store().find("ratings", r -> r.path("user").asInt() == me)) {
            mine.put(key(r), r.path("value").asInt());
        }
        Map<Integer, int[]> shared = new HashMap<>();
        for (ObjectNode r : c.store().find("ratings", r -> r.path("user").asInt() != me && mine.containsKey(key(r)))) {
            int[] s = shared.computeIfAbsent(r.path("user").asInt(), k -> new int[2]);
            s[0]++;
            if (Math.abs(mine.get(key(r)) - r.path("value").asInt()) <= 1) s[1]++;
        }
        List<ObjectNode> users = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : shared.entrySet()) {
            ObjectNode u = Users.view(c, e.getKey());
            if (u == null || Users.isFriend(c, me, e.getKey())) continue;
            users.add(u.put("similarity", 100 * e.getValue()[1] / e.getValue()[0]));
        }
        users.sort(Comparator.comparingInt((ObjectNode u) -> u.path("similarity").asInt()).reversed());
        return Call.map("users", users);
    }

    private static int key(ObjectNode rating) {
        return rating.path("type").asText().hashCode() * 31 + rating.path("item").asInt();
    }

    /** Users linked to Facebook accounts; the stand-in has no Facebook friend lists, so none match. */
    private Object facebookFriends(Call c) {
        c.requireUser();
        return Call.map("users", Store.array());
    }

    private Object byPhoneNumbers(Call c) {
        ObjectNode me = c.requireUser();
        if (me.path("phone").asText("").isEmpty()) throw Call.fail("USER_EMPTY_PHONE");
        List<String> numbers = new ArrayList<>();
        for (String n : (c.param("numbers") == null ? "" : c.param("numbers")).split(";")) {
            String p = lastDigits(n);
            if (!p.isEmpty()) numbers.add(p);
        }
        List<Integer> ids = new ArrayList<>();
        for (ObjectNode u : c.store().find("users", u -> u != me && u.has("phone") && numbers.contains(lastDigits(u.path("phone").asText())))) {
            ids.add(u.path("id").asInt());
        }
        return Call.map("users", Users.views(c, ids));
    }

    /** The subscriber part of a phone number (its last nine digits), which contacts store with or without the country code. */
    private static String lastDigits(String phone) {
        String p = Users.normalizePhone(phone);
        return p.length() > 9 ? p.substring(p.length() - 9) : p;
    }
}
