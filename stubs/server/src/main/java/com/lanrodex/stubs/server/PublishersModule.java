package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's /Publisher endpoints: a publisher's page, its books (those with a release
 * by it), books it is preparing (releases still to come), its news (the "articles" whose
 * "publisher" is its id), discussion, followers and follow.
 */
public class PublishersModule implements Module {
    @Override
    public void register(Router r) {
        r.on("/Publisher/GetById", this::getById);
        r.on("/Publisher/Follow", c -> follow(c, true));
        r.on("/Publisher/DeleteFollow", c -> follow(c, false));
        r.on("/Publisher/Followers", c -> Catalog.followersReply(c, "publisher", ItemEndpoints.existing(c, "publishers")));
        r.on("/Publisher/GetBooks", this::books);
        r.on("/Publisher/GetPreparing", c -> Call.map("books", Catalog.books(c, books(c, ItemEndpoints.existing(c, "publishers"), true))));
        r.on("/Publisher/GetNews", this::news);
        r.on("/Publisher/GetNewsDetail", c -> {
            ObjectNode a = Catalog.require(c, "articles", Catalog.pathId(c), "NONEXISTENT");
            if (!a.has("publisher")) throw Call.fail("NONEXISTENT");
            return Call.map("article", article(a));
        });
        r.on("/Publisher/GetDiscussion", c -> Catalog.discussionReply(c, "publisher", ItemEndpoints.existing(c, "publishers")));
        r.on("/Publisher/AddDiscussion", c -> {
            ObjectNode o = Catalog.addText(c, "discussion", "publisher", ItemEndpoints.existing(c, "publishers"));
            return Call.map("discussion_item", Catalog.commentView(c, o));
        });
    }

    private Object getById(Call c) {
        ObjectNode p = Catalog.require(c, "publishers", Catalog.pathId(c), "NONEXISTENT");
        int id = p.path("id").asInt();
        return Call.ok("publisher", Call.map(
                "books", books(c, id, false).size(),
                "discussions", Catalog.items(c, "discussion", "publisher", id).size(),
                "news", news(c, id).size(),
                "preparing", books(c, id, true).size()), Call.map("publisher", Catalog.publisher(c, p)));
    }

    private Object follow(Call c, boolean on) {
        Catalog.follow(c, "publisher", ItemEndpoints.existing(c, "publishers"), on);
        return null;
    }

    /** The first release of the book by the publisher, or null. */
    private static JsonNode release(JsonNode book, int publisher) {
        for (JsonNode r : book.path("releases")) {
            if (r.path("id").asInt() == publisher) return r;
        }
        return null;
    }

    /** Books the publisher released, or (prepared) whose release by it is still to come. */
    private static List<ObjectNode> books(Call c, int publisher, boolean prepared) {
        int now = Store.now();
        return c.store().find("books", b -> {
            for (JsonNode r : b.path("releases")) {
                if (r.path("id").asInt() == publisher && (r.path("release_time").asInt() > now) == prepared) return true;
            }
            return false;
        });
    }

    private Object books(Call c) {
        int id = ItemEndpoints.existing(c, "publishers");
        List<ObjectNode> books = books(c, id, false);
        Comparator<ObjectNode> byYear = Comparator.comparingInt((ObjectNode b) -> release(b, id).path("year").asInt());
        String order = c.param("order");
        books.sort("authors".equals(order) ? Comparator.comparing(Catalog::firstAuthorSurname)
                : "time".equals(order) ? byYear : "time_d".equals(order) ? byYear.reversed() : Catalog.byName());
        return Call.ok("books", Call.map("all_books_num", books.size(), "books_num", books.size()),
                Call.map("books", Catalog.books(c, Catalog.page(c, books))));
    }

    private static List<ObjectNode> news(Call c, int publisher) {
        List<ObjectNode> news = c.store().find("articles", a -> a.path("publisher").asInt() == publisher);
        news.sort(Comparator.comparingInt((ObjectNode a) -> a.path("time").asInt()).reversed());
        return news;
    }

    private static ObjectNode article(ObjectNode a) {
        return Store.view(a).put("parent_type", "publisher");
    }

    private Object news(Call c) {
        List<ObjectNode> all = news(c, ItemEndpoints.existing(c, "publishers"));
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode a : Catalog.page(c, all)) rows.add(article(a));
        return Call.ok("articles", Call.map("all_articles_num", all.size()), Call.map("articles", Catalog.array(rows)));
    }
}
