package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /Mail (conversations between two users: "mails" {from, to, text, time, is_readed, hash,
 * special_type, special_id, deleted_by_from, deleted_by_to}; whispers of books and authors to
 * mention in a message) and /Notification (the asking user's "notifications", see
 * {@link Store#addNotification}, and unread mails).
 */
class MailModule implements Module {
    /** Messages in one page of a conversation. */
    private static final int CONVERSATION_PAGE = 20;

    @Override
    public void register(Router r) {
        r.on("/Mail/GetConversations", this::conversations);
        r.on("/Mail/GetConversation", this::conversation);
        r.on("/Mail/SendMsg", this::send);
        r.on("/Mail/DelConversation", this::deleteConversation);
        r.on("/Mail/IsMsgReaded", this::isRead);
        r.on("/Mail/BooksWhisper", c -> Call.map("books", Catalog.books(c, SearchModule.byName(c, "books", c.suffix()))));
        r.on("/Mail/InlineWhisper", this::inlineWhisper);
        r.on("/Notification/GetAllNotifications", this::notifications);
        r.on("/Notification/DeleteNotification", this::deleteNotification);
        r.on("/Notification/DeleteAllNotifications", c -> {
            int me = c.requireUser().path("id").asInt();
            c.store().delete("notifications", n -> n.path("user").asInt() == me);
            return null;
        });
    }

    /** Whether the user still sees the mail (each side may delete its copy). */
    private static boolean visible(ObjectNode m, int user) {
        return m.path("from").asInt() == user && !m.path("deleted_by_from").asBoolean()
                || m.path("to").asInt() == user && !m.path("deleted_by_to").asBoolean();
    }

    private static boolean between(ObjectNode m, int a, int b) {
        return m.path("from").asInt() == a && m.path("to").asInt() == b || m.path("from").asInt() == b && m.path("to").asInt() == a;
    }

    /** A ConversationMessage. */
    private static ObjectNode message(Call c, ObjectNode m) {
        ObjectNode v = Store.object().put("id", m.path("id").asInt()).put("sender", m.path("from").asInt())
                .put("recipient", m.path("to").asInt()).put("text", m.path("text").asText("")).put("time", m.path("time").asInt())
                .put("is_readed", m.path("is_readed").asInt()).put("hash", m.path("hash").asText(""));
        if (m.has("special_type")) {
            String type = m.path("special_type").asText();
            int id = m.path("special_id").asInt();
            v.putObject("conversation_special_item").put("type", type).put("id", id)
                    .put("name", Feed.name(c, type, id)).put("photo", Feed.photo(c, type, id));
        }
        return v;
    }

    private static List<ObjectNode> newestFirst(List<ObjectNode> mails) {
        mails.sort(Comparator.comparingInt((ObjectNode m) -> m.path("time").asInt()).thenComparingInt(m -> m.path("id").asInt()).reversed());
        return mails;
    }

    private Object conversations(Call c) {
        int me = c.requireUser().path("id").asInt();
        Map<Integer, ObjectNode> last = new LinkedHashMap<>();
        for (ObjectNode m : newestFirst(c.store().find("mails", m -> visible(m, me)))) {
            int other = m.path("from").asInt() == me ? m.path("to").asInt() : m.path("from").asInt();
            last.putIfAbsent(other, m);
        }
        ArrayNode out = Store.array();
        for (Map.Entry<Integer, ObjectNode> e : last.entrySet()) {
            ObjectNode u = Users.view(c, e.getKey());
            if (u == null) continue;
            ObjectNode conv = out.addObject();
            conv.set("user", u);
            conv.putArray("conversation_posts").add(message(c, e.getValue()));
        }
        return Call.map("conversations", out);
    }

    /**
     * One page of the conversation with the user the path names, newest first: the newest 20, or
     * 20 older than "older_than_time", or all newer than "newer_than_time". Mails to the asking
     * user become read.
     */
    private Object conversation(Call c) {
        int me = c.requireUser().path("id").asInt();
        int other = Catalog.pathId(c);
        ObjectNode u = Users.view(c, other);
        if (u == null) throw Call.fail("NONEXISTENT_USER");
        int older = c.intParam("older_than_time", 0);
        int newer = c.intParam("newer_than_time", 0);
        List<ObjectNode> mails = newestFirst(c.store().find("mails", m -> between(m, me, other) && visible(m, me)
                && (older == 0 || m.path("time").asInt() < older) && m.path("time").asInt() > newer));
        if (!c.has("newer_than_time")) mails = mails.subList(0, Math.min(CONVERSATION_PAGE, mails.size()));
        ArrayNode posts = Store.array();
        for (ObjectNode m : mails) {
            posts.add(message(c, m));
            if (m.path("to").asInt() == me) m.put("is_readed", 1);
        }
        ObjectNode conv = Store.object();
        conv.set("user", u);
        conv.set("conversation_posts", posts);
        return Call.map("conversation", conv);
    }

    private Object send(Call c) {
        int me = c.requireUser().path("id").asInt();
        String nick = c.param("nick");
        ObjectNode to = nick == null ? null : c.store().first("users", u -> nick.equalsIgnoreCase(u.path("nick").asText()));
        if (to == null) throw Call.fail("NONEXISTENT_NICK");
        int toId = to.path("id").asInt();
        if (c.store().first("blocks", b -> b.path("user").asInt() == toId && Catalog.of(b, "user", me)) != null) throw Call.fail("FORBIDDEN");
        String text = c.param("text");
        boolean special = c.has("special_type") && c.intParam("special_id", 0) != 0;
        if (!special && (text == null || text.isBlank())) throw Call.fail("EMPTY_INPUT");
        ObjectNode m = Store.object().put("from", me).put("to", toId).put("text", text == null ? "" : text)
                .put("time", Store.now()).put("is_readed", 0).put("hash", c.param("hash"));
        if (special) m.put("special_type", c.param("special_type")).put("special_id", c.intParam("special_id", 0));
        c.store().insert("mails", m);
        ObjectNode conv = Store.object();
        conv.set("user", Users.view(c, to));
        conv.putArray("conversation_posts").add(message(c, m));
        return Call.map("conversation", conv);
    }

    private Object deleteConversation(Call c) {
        int me = c.requireUser().path("id").asInt();
        int other = Catalog.pathId(c);
        for (ObjectNode m : c.store().find("mails", m -> between(m, me, other))) {
            m.put(m.path("from").asInt() == me ? "deleted_by_from" : "deleted_by_to", true);
        }
        c.store().delete("mails", m -> m.path("deleted_by_from").asBoolean() && m.path("deleted_by_to").asBoolean());
        return null;
    }

    /** Asked by the push handler, which sends no session: the message is found by its id alone. */
    private Object isRead(Call c) {
        ObjectNode m = c.store().get("mails", Catalog.pathId(c));
        if (m == null) throw Call.fail("NONEXISTENT");
        return Call.map("int", m.path("is_readed").asInt());
    }

    private Object inlineWhisper(Call c) {
        ObjectNode results = Store.object();
        results.set("books", Catalog.books(c, SearchModule.byName(c, "books", c.suffix())));
        ArrayNode authors = results.putArray("authors");
        for (ObjectNode a : SearchModule.byName(c, "authors", c.suffix())) authors.add(Catalog.author(c, a));
        return Call.map("search_results", results);
    }

    private Object notifications(Call c) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode all = Store.object();
        ArrayNode mails = all.putArray("mail_posts");
        for (ObjectNode m : newestFirst(c.store().find("mails", m -> m.path("to").asInt() == me && m.path("is_readed").asInt() == 0 && visible(m, me)))) {
            ObjectNode v = mails.addObject().put("id", m.path("id").asInt()).put("time", m.path("time").asInt())
                    .put("text", m.path("text").asText("")).put("is_readed", "0");
            v.set("sender", Users.view(c, m.path("from").asInt()));
            v.set("recipient", Users.view(c, me));
        }
        ArrayNode notes = all.putArray("notifications");
        List<ObjectNode> list = new ArrayList<>(c.store().find("notifications", n -> n.path("user").asInt() == me));
        list.sort(Comparator.comparingInt((ObjectNode n) -> n.path("time").asInt()).reversed());
        for (ObjectNode n : list) {
            ObjectNode v = notes.addObject().put("id", n.path("id").asInt()).put("time", n.path("time").asInt())
                    .put("item_id", n.path("item_id").asInt()).put("type", n.path("type").asText())
                    .put("type_param", n.path("type_param").asText(""));
            ObjectNode from = Users.view(c, n.path("from_user").asInt());
            if (from != null) v.set("from_user", from);
        }
        return Call.map("notifications_info", all);
    }

    private Object deleteNotification(Call c) {
        int me = c.requireUser().path("id").asInt();
        int id = Catalog.pathId(c);
        if (c.store().delete("notifications", n -> n.path("id").asInt() == id && n.path("user").asInt() == me) == 0) {
            throw Call.fail("NONEXISTENT");
        }
        return null;
    }
}
