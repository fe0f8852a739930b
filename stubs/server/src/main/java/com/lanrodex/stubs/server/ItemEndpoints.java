package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The ratings, comments and discussion endpoints that books ("/BookItems", type "book") and authors
 * ("/AuthorItems", type "author") share: the path id is the book's or author's id, except in
 * UpdateRating and UpdateComment, where it is the rating's or comment's own id.
 */
final class ItemEndpoints {
    private ItemEndpoints() {
    }

    static void register(Router r, String prefix, String type, String coll) {
        r.on(prefix + "/HasRating", c -> {
            int me = c.requireUser().path("id").asInt();
            int item = existing(c, coll);
            ObjectNode mine = Catalog.myRating(c, type, item, me);
            if (mine == null) throw Call.fail("NO_RATING");
            return Call.map("rating", Catalog.ratingView(c, mine));
        });
        r.on(prefix + "/AddRating", c -> {
            int me = c.requireUser().path("id").asInt();
            int item = existing(c, coll);
            ObjectNode mine = Catalog.myRating(c, type, item, me);
            ObjectNode rated = rate(c, mine == null ? Store.object().put("user", me).put("type", type).put("item", item) : mine);
            if (mine == null) c.store().insert("ratings", rated);
            return Call.map("rating", Catalog.ratingView(c, rated));
        });
        r.on(prefix + "/UpdateRating", c -> {
            ObjectNode mine = owned(c, "ratings");
            return Call.map("rating", Catalog.ratingView(c, rate(c, mine)));
        });
        r.on(prefix + "/DelRating", c -> {
            int me = c.requireUser().path("id").asInt();
            int item = existing(c, coll);
            if (c.store().delete("ratings", o -> Catalog.of(o, type, item) && o.path("user").asInt() == me) == 0) {
                throw Call.fail("NO_RATING");
            }
            return null;
        });
        r.on(prefix + "/GetRatings", c -> {
            List<ObjectNode> all = Catalog.ratings(c, type, existing(c, coll));
            return Call.ok("ratings", Call.map("all_ratings_num", all.size()), Call.map("ratings", ratingViews(c, Catalog.page(c, all))));
        });
        r.on(prefix + "/GetRatingsStats", c -> {
            List<ObjectNode> all = Catalog.ratings(c, type, existing(c, coll));
            ObjectNode stats = Store.object();
            int[] counts = new int[6];
            for (ObjectNode o : all) counts[Math.max(0, Math.min(5, o.path("value").asInt()))]++;
            for (int i = 0; i <= 5; i++) {
                stats.put("rating_" + i + "_num", counts[i]);
                stats.put("rating_" + i + "_percent", all.isEmpty() ? 0 : Math.round(100f * counts[i] / all.size()));
            }
            stats.set("ratings", ratingViews(c, all.subList(0, Math.min(Catalog.PAGE, all.size()))));
            return Call.ok("rating_stats", Call.map("all_ratings_num", all.size()), Call.map("rating_stats", stats));
        });
        r.on(prefix + "/HasComment", c -> {
            int me = c.requireUser().path("id").asInt();
            int item = existing(c, coll);
            ObjectNode mine = c.store().first("comments", o -> Catalog.of(o, type, item) && o.path("user").asInt() == me);
            // The app reads status 10 (this word) as "no comment yet".
            if (mine == null) return commentReply(Call.error("NONEXTISTENT_BOOKLIST"));
            return commentReply(Call.ok(Call.map("comment", Catalog.commentView(c, mine))));
        });
        r.on(prefix + "/AddComment", c -> {
            int me = c.requireUser().path("id").asInt();
            int item = existing(c, coll);
            ObjectNode mine = c.store().first("comments", o -> Catalog.of(o, type, item) && o.path("user").asInt() == me);
            if (mine == null) mine = Catalog.addText(c, "comments", type, item);
            else edit(c, mine);
            return commentReply(Call.ok(Call.map("comment", Catalog.commentView(c, mine))));
        });
        r.on(prefix + "/UpdateComment", c -> {
            ObjectNode mine = owned(c, "comments");
            edit(c, mine);
            return commentReply(Call.ok(Call.map("comment", Catalog.commentView(c, mine))));
        });
        r.on(prefix + "/GetComments", c -> {
            List<ObjectNode> all = Catalog.items(c, "comments", type, existing(c, coll));
            if (!"time".equals(c.param("order"))) {
                // Other than by time: the best rated by their writers first.
                all.sort(Comparator.comparingInt((ObjectNode o) -> {
                    ObjectNode rating = Catalog.myRating(c, type, o.path("item").asInt(), o.path("user").asInt());
                    return rating == null ? -1 : rating.path("value").asInt();
                }).reversed());
            }
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode o : Catalog.page(c, all)) rows.add(Catalog.commentView(c, o));
            return Call.ok("comments", Call.map("all_comments_num", all.size()), Call.map("comments", Catalog.array(rows)));
        });
        r.on(prefix + "/GetDiscussion", c -> Catalog.discussionReply(c, type, existing(c, coll)));
        r.on(prefix + "/AddDiscussion", c -> {
            ObjectNode o = Catalog.addText(c, "discussion", type, existing(c, coll));
            return Call.map("discussion_item", Catalog.commentView(c, o));
        });
    }

    /** The path id of an existing book or author. */
    static int existing(Call c, String coll) {
        int id = Catalog.pathId(c);
        Catalog.require(c, coll, id, coll.equals("books") ? "NONEXISTENT_BOOK" : "NONEXISTENT");
        return id;
    }

    /** The record of the path id, which must be the asking user's. */
    static ObjectNode owned(Call c, String coll) {
        return owned(c, coll, Catalog.pathId(c));
    }

    /** The record of the id, which must be the asking user's. */
    static ObjectNode owned(Call c, String coll, int id) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode o = Catalog.require(c, coll, id, "NONEXISTENT");
        if (o.path("user").asInt() != me) throw Call.fail("FORBIDDEN");
        return o;
    }

    private static ObjectNode rate(Call c, ObjectNode rating) {
        int value = c.intParam("rating", -1);
        if (value < 0 || value > 5) throw Call.fail("EMPTY_INPUT");
        return rating.put("value", value).put("time", Store.now());
    }

    private static void edit(Call c, ObjectNode comment) {
        String text = c.param("text");
        if (text == null || text.isBlank()) throw Call.fail("EMPTY_INPUT");
        comment.put("text", text).put("time", Store.now());
        comment.put("is_spoiler", "1".equals(c.param("is_spoiler")) ? "1" : "0");
    }

    private static ObjectNode commentReply(ObjectNode envelope) {
        ((ObjectNode) envelope.get("info")).put("type", "comment");
        return envelope;
    }

    private static com.fasterxml.jackson.databind.node.ArrayNode ratingViews(Call c, List<ObjectNode> list) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode o : list) rows.add(Catalog.ratingView(c, o));
        return Catalog.array(rows);
    }
}
