package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * /Article (the site's articles: news, reviews of a book, book news; videos are articles with
 * "is_video") and /ExternalBlog (posts of outside blogs, which users may follow). Articles are
 * "articles" {type news|review|book_news, title, text, time, photo, lang, author, book {id, name},
 * is_video}; those with a "publisher" are that publisher's news and are served by /Publisher.
 * Blogs are "external_blogs" {name, web}, their posts "external_blog_posts" {blog, name, text,
 * time, photo, is_recommended, url}.
 */
class ArticlesModule implements Module {
    @Override
    public void register(Router r) {
        r.on("/Article/GetArticles", c -> articles(c, a -> true));
        r.on("/Article/GetFilteredArticles", this::filtered);
        r.on("/Article/GetNewsById", c -> article(c, "news", "book_news"));
        r.on("/Article/GetReviewById", c -> article(c, "review"));
        r.on("/ExternalBlog/GetPosts", this::posts);
        r.on("/ExternalBlog/Follow", c -> follow(c, true));
        r.on("/ExternalBlog/DeleteFollow", c -> follow(c, false));
    }

    private static ObjectNode view(ObjectNode a) {
        ObjectNode v = Store.view(a);
        if (!v.has("photo")) v.put("photo", "no");
        return v;
    }

    private Object articles(Call c, Predicate<ObjectNode> filter) {
        List<ObjectNode> all = FeedModule.articles(c, a -> !a.has("publisher") && filter.test(a));
        ArrayNode rows = Store.array();
        for (ObjectNode a : Catalog.page(c, all)) rows.add(view(a));
        return Call.ok("articles", Call.map("all_articles_num", all.size()), Call.map("articles", rows));
    }

    private Object filtered(Call c) {
        String type = c.param("type") == null ? "" : c.param("type");
        return switch (type) {
            case "news" -> articles(c, a -> "news".equals(a.path("type").asText()));
            case "reviews" -> articles(c, a -> "review".equals(a.path("type").asText()));
            case "book_news" -> articles(c, a -> "book_news".equals(a.path("type").asText()));
            case "videos" -> articles(c, a -> a.path("is_video").asInt() != 0);
            default -> throw Call.fail("EMPTY_INPUT");
        };
    }

    private Object article(Call c, String... types) {
        ObjectNode a = c.store().get("articles", Catalog.pathId(c));
        if (a == null || a.has("publisher") || !List.of(types).contains(a.path("type").asText())) throw Call.fail("NONEXISTENT");
        return Call.map("article", view(a));
    }

    /** The blog posts that pass the filter, newest first. */
    static List<ObjectNode> blogPosts(Call c, Predicate<ObjectNode> filter) {
        List<ObjectNode> list = c.store().find("external_blog_posts", filter);
        list.sort(Comparator.comparingInt((ObjectNode p) -> p.path("time").asInt()).reversed());
        return list;
    }

    private Object posts(Call c) {
        List<ObjectNode> all = blogPosts(c, p -> true);
        ArrayNode rows = Store.array();
        for (ObjectNode p : Catalog.page(c, all)) {
            ObjectNode v = Store.view(p);
            int blog = p.path("blog").asInt();
            v.remove("blog");
            ObjectNode b = c.store().get("external_blogs", blog);
            v.putObject("external_blog").put("id", blog).put("name", b == null ? "" : b.path("name").asText())
                    .put("is_followed", Feed.follows(c, "external_blog", blog) ? 1 : 0)
                    .put("is_logo", c.store().image("/external_blogs/" + blog + ".jpg") != null ? 1 : 0);
            rows.add(v);
        }
        return Call.ok("external_blog_posts", Call.map("all_articles_num", all.size()), Call.map("external_blog_posts", rows));
    }

    private Object follow(Call c, boolean on) {
        int blog = Catalog.pathId(c);
        if (c.store().get("external_blogs", blog) == null) throw Call.fail("NONEXISTENT");
        Catalog.follow(c, "external_blog", blog, on);
        return null;
    }
}
