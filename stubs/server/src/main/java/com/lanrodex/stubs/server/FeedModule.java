package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * /Dashboard (sections of recent happenings, each showing all or only followed items) and /Stream
 * (recent happenings grouped by the item they concern, filtered by switches), both built from
 * {@link Feed} events, articles and external blog posts. Each user's choices are kept on the user
 * record as "dashboard_filter" {section: 0 hidden, 1 all, 2 followed} and "stream_filter"
 * {switch: 0/1}; unset ones are 1.
 */
class FeedModule implements Module {
    static final String[] DASHBOARD_SECTIONS = {"articles", "users_activities", "newest_books", "forum", "books_comments",
            "books_discussions", "authors_comments", "authors_discussions", "publishers", "external_blogs"};
    static final String[] STREAM_SWITCHES = {"books_all", "books_followed", "books_comments", "books_discussions",
            "books_rating", "books_activities", "authors_all", "authors_followed", "authors_comments", "authors_discussions",
            "authors_rating", "authors_books", "authors_articles", "friends_followed", "friends_comments", "friends_discussions",
            "friends_rating", "friends_activities", "forum_all", "forum_followed", "forum_posts", "articles_all",
            "articles_followed", "articles_news", "articles_reviews", "articles_external_blogs", "publishers_all",
            "publishers_followed", "publishers_articles", "publishers_discussions"};

    @Override
    public void register(Router r) {
        r.on("/Dashboard/GetData", c -> dashboard(c, c.requireUser()));
        r.on("/Dashboard/GetDataUnauthorized", c -> dashboard(c, null));
        r.on("/Dashboard/GetFilter", c -> Call.map("dashboard_filter", filter(c.requireUser(), "dashboard_filter", DASHBOARD_SECTIONS)));
        r.on("/Dashboard/UpdateFilter", c -> updateFilter(c, "dashboard_filter", DASHBOARD_SECTIONS));
        r.on("/Stream/GetFilter", c -> Call.map("stream_filter", filter(c.requireUser(), "stream_filter", STREAM_SWITCHES)));
        r.on("/Stream/UpdateFilter", c -> updateFilter(c, "stream_filter", STREAM_SWITCHES));
        r.on("/Stream/GetStream", this::stream);
    }

    /** The user's filter with every key set (unset ones 1). */
    private static ObjectNode filter(ObjectNode user, String key, String[] keys) {
        ObjectNode stored = user.path(key).isObject() ? (ObjectNode) user.get(key) : user.putObject(key);
        for (String k : keys) {
            if (!stored.has(k)) stored.put(k, 1);
        }
        return stored;
    }

    private Object updateFilter(Call c, String key, String[] keys) {
        ObjectNode f = filter(c.requireUser(), key, keys);
        for (String k : keys) {
            if (c.has(k)) f.put(k, c.intParam(k, 1));
        }
        return Call.map(key, f);
    }

    // Dashboard.

    private Object dashboard(Call c, ObjectNode user) {
        String section = c.suffix();
        if (!List.of(DASHBOARD_SECTIONS).contains(section)) throw Call.fail("NONEXISTENT");
        int showing = 1;
        if (user != null) {
            ObjectNode f = filter(user, "dashboard_filter", DASHBOARD_SECTIONS);
            if ("1".equals(c.param("is_update_filter"))) f.put(section, c.intParam("update_filter", 1));
            showing = f.path(section).asInt();
        }
        boolean followed = showing == 2;
        int me = c.userId();
        List<ObjectNode> rows = new ArrayList<>();
        switch (section) {
            case "users_activities" -> {
                for (ObjectNode e : Feed.events(c, e -> e.path("user").asInt() != me
                        && (!followed || Users.isFriend(c, me, e.path("user").asInt())))) {
                    rows.add(Feed.byUser(c, e));
                }
            }
            case "books_comments", "books_discussions", "authors_comments", "authors_discussions", "forum" -> {
                String type = section.equals("forum") ? "forum" : section.substring(0, section.indexOf('s'));
                String action = section.endsWith("comments") ? "comment" : "discussion";
                for (ObjectNode e : Feed.events(c, e -> type.equals(e.path("type").asText()) && action.equals(e.path("action").asText())
                        && (!followed || Feed.follows(c, type, e.path("item").asInt())))) {
                    rows.add(Feed.onItem(c, e));
                }
            }
            case "publishers" -> {
                for (ObjectNode e : Feed.events(c, e -> "publisher".equals(e.path("type").asText()) && "discussion".equals(e.path("action").asText())
                        && (!followed || Feed.follows(c, "publisher", e.path("item").asInt())))) {
                    rows.add(Feed.onItem(c, e).put("item_type", "discussion"));
                }
                for (ObjectNode a : articles(c, a -> a.has("publisher") && (!followed || Feed.follows(c, "publisher", a.path("publisher").asInt())))) {
                    int p = a.path("publisher").asInt();
                    rows.add(Store.object().put("main_type", "publisher").put("main_id", p).put("main_name", Feed.name(c, "publisher", p))
                            .put("main_photo", c.store().image("/publishers/logo_" + p + ".jpg") != null ? "yes" : "no")
                            .put("main_action", "activity").put("item_type", "article").put("item_id", a.path("id").asInt())
                            .put("item_name", a.path("title").asText()).put("item_photo", a.path("photo").asText("no"))
                            .put("item_value", a.path("text").asText()).put("time", a.path("time").asInt()));
                }
            }
            case "articles" -> {
                for (ObjectNode a : articles(c, a -> !a.has("publisher"))) {
                    JsonNode book = a.path("book");
                    rows.add(Store.object().put("main_type", "article").put("main_id", a.path("id").asInt())
                            .put("main_name", a.path("title").asText()).put("main_photo", a.path("photo").asText("no"))
                            .put("main_action", "activity").put("item_type", "book").put("item_id", book.path("id").asInt())
                            .put("item_name", book.path("name").asText("")).put("item_value", a.path("text").asText())
                            .put("time", a.path("time").asInt()));
                }
            }
            case "external_blogs" -> {
                for (ObjectNode p : ArticlesModule.blogPosts(c, p -> !followed || Feed.follows(c, "external_blog", p.path("blog").asInt()))) {
                    int blog = p.path("blog").asInt();
                    rows.add(Store.object().put("main_type", "external_blog").put("main_id", blog).put("main_name", Feed.name(c, "external_blog", blog))
                            .put("main_photo", "yes").put("main_photo_url", "external_blogs/" + blog + ".jpg")
                            .put("main_is_recommended", p.path("is_recommended").asInt()).put("main_action", "activity")
                            .put("item_type", "external_blog").put("item_id", p.path("id").asInt()).put("item_name", p.path("name").asText())
                            .put("item_value", p.path("text").asText()).put("item_is_followed", Feed.follows(c, "external_blog", blog) ? 1 : 0)
                            .put("time", p.path("time").asInt()));
                }
            }
            case "newest_books" -> {
                Set<Integer> authors = Set.copyOf(me == 0 ? List.of() : c.store().find("follows",
                        f -> f.path("user").asInt() == me && "author".equals(f.path("type").asText())).stream().map(f -> f.path("item").asInt()).toList());
                List<ObjectNode> books = c.store().find("books", b -> !followed || authors.stream().anyMatch(a -> Catalog.hasAuthor(b, a)));
                books.sort(Comparator.comparingInt((ObjectNode b) -> b.path("create_time").asInt()).thenComparingInt(b -> b.path("id").asInt()).reversed());
                for (ObjectNode b : books) {
                    rows.add(Store.object().put("main_type", "books").put("main_id", b.path("id").asInt()).put("main_name", b.path("name").asText())
                            .put("main_photo", Feed.photo(c, "book", b.path("id").asInt())).put("main_action", "activity")
                            .put("item_type", "book").put("item_id", b.path("id").asInt()).put("item_name", b.path("name").asText())
                            .put("item_value", Catalog.authorNames(b)).put("time", b.path("create_time").asInt()));
                }
            }
            default -> throw Call.fail("NONEXISTENT");
        }
        if (section.equals("publishers")) rows.sort(Comparator.comparingInt((ObjectNode o) -> o.path("time").asInt()).reversed());
        return Call.map("dashboard_items", Catalog.page(c, rows));
    }

    /** The articles that pass the filter, newest first. */
    static List<ObjectNode> articles(Call c, Predicate<ObjectNode> filter) {
        List<ObjectNode> list = c.store().find("articles", filter);
        list.sort(Comparator.comparingInt((ObjectNode a) -> a.path("time").asInt()).reversed());
        return list;
    }

    // Stream.

    private Object stream(Call c) {
        ObjectNode me = c.requireUser();
        int myId = me.path("id").asInt();
        ObjectNode f = filter(me, "stream_filter", STREAM_SWITCHES);
        List<ObjectNode> actions = new ArrayList<>();
        for (ObjectNode e : Feed.events(c, e -> e.path("user").asInt() != myId)) {
            String type = e.path("type").asText();
            int item = e.path("item").asInt();
            String kind = switch (e.path("action").asText()) {
                case "comment" -> "comments";
                case "discussion" -> type.equals("forum") ? "posts" : "discussions";
                case "rating" -> "rating";
                default -> "activities";
            };
            String parent = switch (type) {
                case "book" -> "books";
                case "author" -> "authors";
                case "publisher" -> "publishers";
                default -> type;
            };
            if (on(f, parent + "_all") || on(f, parent + "_followed") && Feed.follows(c, type, item)) {
                if (on(f, parent + "_" + kind)) {
                    actions.add(action(c, parent, type, item, parent + "_" + kind, kind, "user", e.path("user").asInt(), e));
                }
            }
            int friend = e.path("user").asInt();
            if (!type.equals("forum") && on(f, "friends_followed") && on(f, "friends_" + kind) && Users.isFriend(c, myId, friend)) {
                actions.add(action(c, "friends", "user", friend, "friends_" + kind, kind, type, item, e));
            }
        }
        for (ObjectNode a : articles(c, a -> true)) {
            boolean review = "review".equals(a.path("type").asText());
            ObjectNode e = Store.object().put("value", a.path("text").asText()).put("time", a.path("time").asInt());
            if (a.has("publisher")) {
                int p = a.path("publisher").asInt();
                if ((on(f, "publishers_all") || on(f, "publishers_followed") && Feed.follows(c, "publisher", p)) && on(f, "publishers_articles")) {
                    actions.add(action(c, "publishers", "publisher", p, "publishers_articles", "news", "news", a.path("id").asInt(), e)
                            .put("item_name", a.path("title").asText()));
                }
            } else if (on(f, "articles_all") && on(f, review ? "articles_reviews" : "articles_news")) {
                actions.add(action(c, "articles", "article", a.path("id").asInt(), review ? "articles_reviews" : "articles_news",
                        review ? "reviews" : "news", review ? "review" : "news", a.path("id").asInt(), e)
                        .put("item_name", a.path("title").asText()));
            }
        }
        if (on(f, "articles_external_blogs")) {
            for (ObjectNode p : ArticlesModule.blogPosts(c, p -> on(f, "articles_all") || Feed.follows(c, "external_blog", p.path("blog").asInt()))) {
                ObjectNode e = Store.object().put("value", p.path("text").asText()).put("time", p.path("time").asInt());
                actions.add(action(c, "external", "external_blog", p.path("blog").asInt(), "articles_external_blogs", "external_blogs",
                        "external_blog", p.path("id").asInt(), e).put("item_name", p.path("name").asText()).put("item_url", p.path("url").asText("")));
            }
        }
        actions.sort(Comparator.comparingInt((ObjectNode a) -> a.path("time").asInt()).reversed());
        // Consecutive actions on one item make one stream item.
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode a : actions) {
            ObjectNode parent = (ObjectNode) a.remove("parent");
            ObjectNode last = items.isEmpty() ? null : items.get(items.size() - 1);
            if (last != null && last.path("type").equals(parent.path("type")) && last.path("item_id").equals(parent.path("item_id"))) {
                ((ArrayNode) last.get("actions")).add(a);
            } else {
                parent.set("main_action", a);
                parent.putArray("actions");
                items.add(parent);
            }
        }
        ObjectNode stream = Store.object();
        stream.set("day_items", Catalog.array(Catalog.page(c, items)));
        return Call.map("stream", stream);
    }

    private static boolean on(ObjectNode filter, String key) {
        return filter.path(key).asInt() != 0;
    }

    /** A StreamAction on a parent item (kept under "parent" until grouped). */
    private static ObjectNode action(Call c, String parentType, String type, int id, String actionType, String kind,
                                     String itemType, int itemId, ObjectNode e) {
        ObjectNode a = Store.object().put("type", actionType).put("sufix_type", kind).put("parent_type", parentType)
                .put("item_type", itemType).put("item_id", itemId).put("item_name", Feed.name(c, itemType, itemId))
                .put("item_photo", Feed.photo(c, itemType, itemId)).put("value", e.path("value").asText()).put("time", e.path("time").asInt());
        if (kind.equals("rating")) a.put("item_rating", e.path("value").asDouble());
        a.set("parent", Store.object().put("type", parentType).put("item_id", id).put("item_name", Feed.name(c, type, id))
                .put("item_photo", Feed.photo(c, type, id)).put("is_followed", Feed.follows(c, type, id) ? 1 : 0));
        return a;
    }
}
