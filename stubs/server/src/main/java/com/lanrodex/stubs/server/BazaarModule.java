/*
 * register binds each /Bazaar route; the list routes filter the store's insertions, sort them, and
 * pass them to reply, which views every row with its book, owner and the is_open, is_extendable
 * and is_photo flags, and counts all matches apart from the page. DAY is 86 400, so with Store.now
 * in seconds an insertion added at time t stays open until t + 2 592 000 (30 days) and becomes
 * extendable from t + 1 987 200 (its last 7 days). EditInsertion, Delete and Extend change the row
 * found by mine in place, and Delete only marks it closed; save checks type, book and price, reads
 * "12,50" as 12.5, and deletes or replaces the photo.
 */
package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in server's /Bazaar endpoints: users' insertions offering or asking for used books.
 * "insertions" {id, user, type offer|demand, book (id), description, city, price, cur, is_deal,
 * time, validity_time, closed}; an insertion is open until its owner deletes it or it expires
 * ({@link #DAYS} days after it was added or extended), and may be extended in its last
 * {@link #EXTENDABLE_DAYS} days. Its photo is the image "/insertions/{id}n.jpg". A reply to an
 * insertion is a message to its owner ("mails") and is remembered in "insertion_replies" {user,
 * insertion, time}, the asking user's bazaar history.
 */
public class BazaarModule implements Module {
    private static final int DAY = 24 * 60 * 60;
    static final int DAYS = 30;
    static final int EXTENDABLE_DAYS = 7;

    @Override
    public void register(Router r) {
        r.on("/Bazaar/GetInsertions", this::search);
        r.on("/Bazaar/GetByBook", c -> list(c, o -> open(o) && o.path("book").asInt() == ItemEndpoints.existing(c, "books"), false));
        r.on("/Bazaar/GetByAuthor", c -> {
            int author = ItemEndpoints.existing(c, "authors");
            return list(c, o -> open(o) && Catalog.hasAuthor(c.store().get("books", o.path("book").asInt()), author), false);
        });
        r.on("/Bazaar/GetByUser", c -> list(c, o -> open(o) && o.path("user").asInt() == ItemEndpoints.existing(c, "users"), true));
        r.on("/Bazaar/MyInsertions", c -> {
            int me = c.requireUser().path("id").asInt();
            boolean closed = c.suffix().equals("closed");
            return list(c, o -> o.path("user").asInt() == me && open(o) != closed, false);
        });
        r.on("/Bazaar/GetRecommendedInsertions", this::recommended);
        r.on("/Bazaar/GetMyHistory", this::history);
        r.on("/Bazaar/GetById", c -> Call.map("insertion", view(c, Catalog.require(c, "insertions", Catalog.pathId(c), "NONEXISTENT"))));
        r.on("/Bazaar/AddInsertion", c -> {
            int me = c.requireUser().path("id").asInt();
            ObjectNode o = Store.object().put("user", me).put("time", Store.now()).put("validity_time", Store.now() + DAYS * DAY);
            return save(c, o, true);
        });
        r.on("/Bazaar/EditInsertion", c -> save(c, mine(c), false));
        r.on("/Bazaar/Delete", c -> Call.map("insertion", view(c, mine(c).put("closed", true))));
        r.on("/Bazaar/Extend", c -> {
            ObjectNode o = mine(c);
            if (!extendable(o)) throw Call.fail("FORBIDDEN");
            return Call.map("insertion", view(c, o.put("validity_time", Store.now() + DAYS * DAY)));
        });
        r.on("/Bazaar/Reply", this::reply);
    }

    static boolean open(JsonNode o) {
        return !o.path("closed").asBoolean() && o.path("validity_time").asInt() > Store.now();
    }

    private static boolean extendable(JsonNode o) {
        return !o.path("closed").asBoolean() && o.path("validity_time").asInt() - Store.now() < EXTENDABLE_DAYS * DAY;
    }

    static ObjectNode view(Call c, ObjectNode o) {
        int id = o.path("id").asInt();
        ObjectNode v = Store.view(o);
        v.remove("closed");
        v.set("book", Catalog.book(c, o.path("book").asInt()));
        v.set("user", Users.view(c, o.path("user").asInt()));
        v.put("is_open", open(o) ? "1" : "0").put("is_extendable", extendable(o) ? "1" : "0");
        v.put("is_photo", c.store().image("/insertions/" + id + "n.jpg") != null ? "1" : "0");
        return v;
    }

    /** Insertions that pass the filter, newest first (a page when paged), with their count in info. */
    private static Object list(Call c, Predicate<ObjectNode> filter, boolean paged) {
        List<ObjectNode> all = c.store().find("insertions", filter);
        all.sort(Comparator.comparingInt((ObjectNode o) -> o.path("time").asInt()).reversed());
        return reply(c, all, paged ? Catalog.page(c, all) : all);
    }

    private static Object reply(Call c, List<ObjectNode> all, List<ObjectNode> rows) {
        ArrayNode a = Store.array();
        for (ObjectNode o : rows) a.add(view(c, o));
        return Call.ok("insertions", Call.map("all_insertions_num", all.size()), Call.map("insertions", a));
    }

    /** Open insertions by type, text (book name, authors or description, 3 characters at least) and category, in the given order. */
    private Object search(Call c) {
        String type = c.param("type");
        String text = c.param("search");
        int category = c.intParam("category", 0);
        List<ObjectNode> all = c.store().find("insertions", o -> {
            ObjectNode b = c.store().get("books", o.path("book").asInt());
            if (!open(o) || b == null || (type != null && !type.equals(o.path("type").asText()))) return false;
            if (text != null && text.trim().length() >= 3 && !Catalog.contains(b.path("name").asText() + " " + Catalog.authorNames(b)
                    + " " + o.path("description").asText(), text)) return false;
            if (category == 0) return true;
            for (JsonNode cat : b.path("categories")) {
                if (cat.path("id").asInt() == category) return true;
            }
            return false;
        });
        String[] order = String.valueOf(c.param("order")).split(" ");
        Comparator<ObjectNode> by = switch (order[0]) {
            case "price" -> Comparator.comparingDouble((ObjectNode o) -> o.path("price").asDouble());
            case "name" -> Comparator.comparing((ObjectNode o) -> Catalog.plain(c.store().get("books", o.path("book").asInt()).path("name").asText()));
            default -> Comparator.comparingInt((ObjectNode o) -> o.path("time").asInt());
        };
        all.sort(order.length > 1 && order[1].equals("asc") ? by : by.reversed());
        return reply(c, all, Catalog.page(c, all));
    }

    /** Others' open offers of the books on the asking user's wishlist and want-to-read list. */
    private Object recommended(Call c) {
        int me = c.userId();
        List<Integer> wanted = new ArrayList<>();
        for (ObjectNode m : Catalog.myBooks(c, me)) {
            if (m.path("booklist").asInt() == 1 || m.path("booklist").asInt() == 4) wanted.add(m.path("book").asInt());
        }
        return list(c, o -> open(o) && o.path("user").asInt() != me && "offer".equals(o.path("type").asText())
                && wanted.contains(o.path("book").asInt()), false);
    }

    /** The insertions the asking user replied to, the latest reply first. */
    private Object history(Call c) {
        int me = c.requireUser().path("id").asInt();
        List<ObjectNode> replies = c.store().find("insertion_replies", o -> o.path("user").asInt() == me);
        replies.sort(Comparator.comparingInt((ObjectNode o) -> o.path("time").asInt()).reversed());
        List<ObjectNode> all = new ArrayList<>();
        for (ObjectNode reply : replies) {
            ObjectNode o = c.store().get("insertions", reply.path("insertion").asInt());
            if (o != null && !all.contains(o)) all.add(o);
        }
        return reply(c, all, Catalog.page(c, all));
    }

    private static ObjectNode mine(Call c) {
        return ItemEndpoints.owned(c, "insertions");
    }

    private Object save(Call c, ObjectNode o, boolean isNew) {
        String type = c.param("type");
        ObjectNode book = c.store().get("books", c.intParam("book", 0));
        boolean deal = "1".equals(c.param("is_deal"));
        String price = c.param("price");
        if (!"offer".equals(type) && !"demand".equals(type) || book == null) throw Call.fail("EMPTY_INPUT");
        if (!deal && (price == null || !price.trim().matches("\\d+([.,]\\d+)?"))) throw Call.fail("EMPTY_INPUT");
        o.put("type", type).put("book", book.path("id").asInt()).put("description", String.valueOf(c.param("description")))
                .put("city", String.valueOf(c.param("city"))).put("is_deal", deal ? "1" : "0")
                .put("price", deal ? 0 : Double.parseDouble(price.trim().replace(',', '.'))).put("cur", c.has("cur") ? c.param("cur") : "czk");
        if (isNew) c.store().insert("insertions", o);
        String photo = "/insertions/" + o.path("id").asInt() + "n.jpg";
        // The edit screen sends the key with a trailing space ("is_del_photo ").
        if ("1".equals(c.param("is_del_photo")) || "1".equals(c.param("is_del_photo "))) c.store().deleteImage(photo);
        if (c.file("photo") != null) c.store().putImage(photo, c.file("photo").data());
        return Call.map("insertion", view(c, o));
    }

    private Object reply(Call c) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode o = Catalog.require(c, "insertions", Catalog.pathId(c), "NONEXISTENT");
        String text = c.param("text");
        if (text == null || text.isBlank()) throw Call.fail("EMPTY_INPUT");
        if (!open(o) || o.path("user").asInt() == me) throw Call.fail("FORBIDDEN");
        ObjectNode book = c.store().get("books", o.path("book").asInt());
        c.store().insert("mails", Store.object().put("from", me).put("to", o.path("user").asInt())
                .put("text", (book == null ? "" : book.path("name").asText() + ": ") + text).put("time", Store.now())
                .put("is_readed", 0).put("hash", "insertion" + o.path("id").asInt() + "-" + Store.now()));
        c.store().insert("insertion_replies", Store.object().put("user", me).put("insertion", o.path("id").asInt()).put("time", Store.now()));
        return null;
    }
}
