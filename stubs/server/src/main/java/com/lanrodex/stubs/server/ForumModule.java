package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's /Forum endpoints: the sections' topic lists (by section alias, plus "all"
 * and "followed"), a topic's posts, adding topics and posts, editing and deleting one's posts, and
 * following topics; a user marked "forum_banned" may not add topics. Sections are the seed's "forums" {id, alias, name}; "topics" {id, forum, name,
 * user, time, locked "yes"}; "posts" {id, topic, user, text, time}; "topic_reads" {user, topic,
 * time} holds when a user last opened a topic (what is newer counts as new). Followers of a topic
 * ("follows" type topic) get a new_topic_post notification for each post of others.
 */
public class ForumModule implements Module {
    /** The lists that the forum screen shows: "all", "followed" and the sections' aliases. */
    private static final String[] LISTS = {"all", "followed", "books", "authors", "questions", "others", "games"};

    @Override
    public void register(Router r) {
        r.on("/Forum/ForumPreview", this::preview);
        r.on("/Forum/ForumDetail", c -> {
            List<ObjectNode> all = topics(c, c.suffix());
            return Call.ok("topics", Call.map("topics_num", Catalog.page(c, all).size(), "all_topics_num", all.size()),
                    Call.map("topics", topicViews(c, Catalog.page(c, all))));
        });
        r.on("/Forum/Topic", this::topic);
        r.on("/Forum/CanAddTopic", c -> {
            if (c.requireUser().path("forum_banned").asBoolean()) throw Call.fail("FORBIDDEN");
            return null;
        });
        r.on("/Forum/AddTopic", this::addTopic);
        r.on("/Forum/GetPost", c -> Call.map("post", postView(c, Catalog.require(c, "posts", Catalog.pathId(c), "NONEXISTENT_POST"))));
        r.on("/Forum/AddPost", this::addPost);
        r.on("/Forum/EditPost", c -> {
            ObjectNode p = myPost(c);
            p.put("text", text(c));
            return Call.map("post", postView(c, p));
        });
        r.on("/Forum/DeletePost", c -> {
            ObjectNode p = myPost(c);
            int topic = p.path("topic").asInt();
            c.store().delete("posts", p.path("id").asInt());
            if (posts(c, topic).isEmpty()) c.store().delete("topics", topic);
            return null;
        });
        r.on("/Forum/Follow", c -> follow(c, true));
        r.on("/Forum/DeleteFollow", c -> follow(c, false));
    }

    private Object preview(Call c) {
        ObjectNode preview = Store.object();
        for (String list : LISTS) {
            List<ObjectNode> all = topics(c, list);
            preview.set(list, topicViews(c, all.subList(0, Math.min(Catalog.PAGE, all.size()))));
        }
        return Call.map("forum_preview", preview);
    }

    /** The topics of a list, the latest post first. */
    private List<ObjectNode> topics(Call c, String list) {
        int me = c.userId();
        ObjectNode forum = c.store().first("forums", f -> f.path("alias").asText().equals(list));
        List<ObjectNode> topics = c.store().find("topics", t -> switch (list) {
            case "all" -> true;
            case "followed" -> me != 0 && Feed.follows(c, "forum", t.path("id").asInt());
            default -> forum != null && t.path("forum").asInt() == forum.path("id").asInt();
        });
        topics.sort(Comparator.comparingInt((ObjectNode t) -> lastPost(c, t)).reversed());
        return topics;
    }

    private static List<ObjectNode> posts(Call c, int topic) {
        List<ObjectNode> posts = c.store().find("posts", p -> p.path("topic").asInt() == topic);
        posts.sort(Comparator.comparingInt((ObjectNode p) -> p.path("time").asInt()));
        return posts;
    }

    private static int lastPost(Call c, ObjectNode topic) {
        List<ObjectNode> posts = posts(c, topic.path("id").asInt());
        return posts.isEmpty() ? topic.path("time").asInt() : posts.get(posts.size() - 1).path("time").asInt();
    }

    /** When the asking user last opened the topic (0 for never or no user). */
    private static int lastRead(Call c, int topic) {
        int me = c.userId();
        ObjectNode read = c.store().first("topic_reads", r -> r.path("user").asInt() == me && r.path("topic").asInt() == topic);
        return read == null ? 0 : read.path("time").asInt();
    }

    private ArrayNode topicViews(Call c, List<ObjectNode> topics) {
        ArrayNode a = Store.array();
        for (ObjectNode t : topics) a.add(topicView(c, t));
        return a;
    }

    private ObjectNode topicView(Call c, ObjectNode t) {
        int id = t.path("id").asInt();
        int last = lastPost(c, t);
        ObjectNode v = Store.view(t);
        v.put("last_post", last).put("num_posts", posts(c, id).size());
        v.put("is_followed", Feed.follows(c, "forum", id) ? 1 : 0);
        v.put("is_new_post", c.userId() != 0 && last > lastRead(c, id) ? "1" : "0");
        return v;
    }

    private ObjectNode postView(Call c, ObjectNode p) {
        ObjectNode v = Store.object().put("id", p.path("id").asInt()).put("text", p.path("text").asText())
                .put("time", p.path("time").asInt()).put("parent", p.path("topic").asInt());
        v.set("user", Users.view(c, p.path("user").asInt()));
        boolean mine = c.userId() != 0 && p.path("user").asInt() == c.userId();
        v.put("is_editable", mine ? "1" : "0");
        v.put("is_new", c.userId() != 0 && !mine && p.path("time").asInt() > lastRead(c, p.path("topic").asInt()) ? "1" : "0");
        return v;
    }

    /** A page of the topic's posts, oldest first; opening it marks it read. */
    private Object topic(Call c) {
        ObjectNode t = Catalog.require(c, "topics", Catalog.pathId(c), "NONEXISTENT_TOPIC");
        int id = t.path("id").asInt();
        List<ObjectNode> all = posts(c, id);
        List<ObjectNode> page = Catalog.page(c, all);
        ObjectNode v = topicView(c, t);
        ArrayNode rows = v.putArray("posts");
        for (ObjectNode p : page) rows.add(postView(c, p));
        int me = c.userId();
        if (me != 0) {
            c.store().delete("topic_reads", r -> r.path("user").asInt() == me && r.path("topic").asInt() == id);
            c.store().insert("topic_reads", Store.object().put("user", me).put("topic", id).put("time", Store.now()));
        }
        return Call.ok("forumPosts", Call.map("all_posts_num", all.size(), "posts_num", page.size()), Call.map("topic", v));
    }

    private static String text(Call c) {
        String text = c.param("text");
        if (text == null || text.isBlank()) throw Call.fail("EMPTY_INPUT");
        return text;
    }

    /** A new topic in the section given by alias or id, with its first post. */
    private Object addTopic(Call c) {
        int me = c.requireUser().path("id").asInt();
        String forum = String.valueOf(c.param("forum"));
        ObjectNode f = c.store().first("forums", o -> o.path("alias").asText().equals(forum) || o.path("id").asText().equals(forum));
        String name = c.param("name");
        if (f == null || name == null || name.isBlank()) throw Call.fail("EMPTY_INPUT");
        String text = text(c);
        ObjectNode t = c.store().insert("topics", Store.object().put("forum", f.path("id").asInt()).put("name", name.trim())
                .put("user", me).put("time", Store.now()));
        c.store().insert("posts", Store.object().put("topic", t.path("id").asInt()).put("user", me).put("text", text).put("time", Store.now()));
        return Call.map("topic", topicView(c, t));
    }

    private Object addPost(Call c) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode t = Catalog.require(c, "topics", Catalog.pathId(c), "NONEXISTENT_TOPIC");
        if ("yes".equals(t.path("locked").asText())) throw Call.fail("FORBIDDEN");
        int topic = t.path("id").asInt();
        ObjectNode p = c.store().insert("posts", Store.object().put("topic", topic).put("user", me).put("text", text(c)).put("time", Store.now()));
        for (ObjectNode f : Catalog.followers(c, "topic", topic)) {
            int follower = f.path("user").asInt();
            if (follower != me) c.store().addNotification(follower, "new_topic_post", topic, t.path("name").asText(), me);
        }
        return Call.map("post", postView(c, p));
    }

    private static ObjectNode myPost(Call c) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode p = Catalog.require(c, "posts", Catalog.pathId(c), "NONEXISTENT_POST");
        if (p.path("user").asInt() != me) throw Call.fail("NOT_USER_POST");
        return p;
    }

    private Object follow(Call c, boolean on) {
        Catalog.follow(c, "topic", Catalog.require(c, "topics", Catalog.pathId(c), "NONEXISTENT_TOPIC").path("id").asInt(), on);
        return null;
    }
}
