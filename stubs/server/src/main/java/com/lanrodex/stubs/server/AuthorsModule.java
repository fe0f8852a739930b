/*
 * register binds the author routes, some to handlers here and the shared item routes to
 * ItemEndpoints.register under /AuthorItems; each handler finds the author by the id in the call
 * and answers through Catalog helpers. getById counts the author's books, comments, discussion,
 * ratings and the insertions on any of those books, and always sends -1 as buy_lowest_price.
 */
package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's /Author and /AuthorItems endpoints: an author's page, followers, follow,
 * edits, books, and the ratings, comments and discussion about the author.
 */
public class AuthorsModule implements Module {
    @Override
    public void register(Router r) {
        r.on("/Author/GetById", this::getById);
        r.on("/Author/Follow", c -> follow(c, true));
        r.on("/Author/DeleteFollow", c -> follow(c, false));
        r.on("/Author/Followers", c -> Catalog.followersReply(c, "author", ItemEndpoints.existing(c, "authors")));
        r.on("/Author/DirectEdit", this::directEdit);
        r.on("/AuthorItems/GetBooks", this::books);
        ItemEndpoints.register(r, "/AuthorItems", "author", "authors");
    }

    private Object getById(Call c) {
        ObjectNode a = Catalog.require(c, "authors", Catalog.pathId(c), "NONEXISTENT");
        int id = a.path("id").asInt();
        List<ObjectNode> books = c.store().find("books", b -> Catalog.hasAuthor(b, id));
        int insertions = c.store().find("insertions", i -> books.stream().anyMatch(b -> b.path("id").asInt() == i.path("book").asInt()
                || b.path("id").asInt() == i.path("book").path("id").asInt())).size();
        return Call.ok("author", Call.map(
                "books", books.size(),
                "comments", Catalog.items(c, "comments", "author", id).size(),
                "discussion", Catalog.items(c, "discussion", "author", id).size(),
                "ratings", Catalog.ratings(c, "author", id).size(),
                "bazaar", insertions,
                "buy_lowest_price", -1), Call.map("author", Catalog.author(c, a)));
    }

    private Object follow(Call c, boolean on) {
        Catalog.follow(c, "author", ItemEndpoints.existing(c, "authors"), on);
        return null;
    }

    /** The author's books by title, or by original year with order=orig_year. */
    private Object books(Call c) {
        int id = ItemEndpoints.existing(c, "authors");
        List<ObjectNode> books = c.store().find("books", b -> Catalog.hasAuthor(b, id));
        books.sort("orig_year".equals(c.param("order"))
                ? Comparator.comparingInt((ObjectNode b) -> b.path("orig_year").asInt()).thenComparing(Catalog.byName())
                : Catalog.byName());
        return Call.map("books", Catalog.books(c, books));
    }

    /**
     * Edits of an author the user added apply at once (DIRECT_OK); others wait for approval in
     * "pending_edits" (ACCEPT_OK). No change at all is EMPTY_EDITS.
     */
    private Object directEdit(Call c) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode a = Catalog.require(c, "authors", Catalog.pathId(c), "NONEXISTENT");
        ObjectNode changed = a.deepCopy();
        for (String f : new String[] {"born", "born_where", "lifestory"}) {
            if (c.param(f) != null) changed.put(f, c.param(f).trim());
        }
        String note = c.param("edit_text");
        Call.Upload photo = c.file("photo");
        if (changed.equals(a) && photo == null && (note == null || note.isBlank())) throw Call.fail("EMPTY_EDITS");
        if (a.path("user_author").asInt() == me) {
            a.setAll(changed);
            if (photo != null) {
                c.store().putImage("/authors/" + a.path("id").asInt() + ".jpg", photo.data());
                a.put("photo", "yes");
            }
            return Catalog.withStatus(Call.ok(Call.map("author", Catalog.author(c, a))), "DIRECT_OK");
        }
        ObjectNode pending = Store.object().put("user", me).put("type", "author").put("item", a.path("id").asInt())
                .put("edit_text", note == null ? "" : note).put("time", Store.now());
        pending.set("changes", changed);
        c.store().insert("pending_edits", pending);
        if (photo != null) c.store().putImage("/pending/" + pending.path("id").asInt() + ".jpg", photo.data());
        return Catalog.withStatus(Call.ok(Call.map("author", Catalog.author(c, a))), "ACCEPT_OK");
    }
}
