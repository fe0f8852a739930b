package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's /Club endpoints: the reading club. Clubs are the seed's "clubs" {id, book,
 * from_time, to_time (ISO dates), info_text}; the club of the moment is the latest one that has
 * begun, the others are its history. "club_members" {club, user, time, reading} holds who joined
 * and who reads the club's book; a reader's progress, rating and "read" mark come from their own
 * booklists and ratings. The club's discussion is "discussion" of type club.
 */
public class ClubModule implements Module {
    private static final int NEWEST = 5;

    @Override
    public void register(Router r) {
        r.on("/Club/Club", c -> Call.map("club", clubView(c, actual(c))));
        r.on("/Club/History", c -> {
            ObjectNode actual = actual(c);
            ArrayNode clubs = Store.array();
            for (ObjectNode club : begun(c)) {
                if (club != actual) clubs.add(clubView(c, club));
            }
            return Call.map("clubs", clubs);
        });
        r.on("/Club/Readers", c -> {
            ArrayNode readers = Store.array();
            ObjectNode club = actual(c);
            for (ObjectNode m : Catalog.page(c, members(c, club, true))) readers.add(readerView(c, club, m.path("user").asInt()));
            return Call.map("club_readers", readers);
        });
        r.on("/Club/AddToClub", c -> change(c, true, null));
        r.on("/Club/ReadActualBook", c -> change(c, true, true));
        r.on("/Club/CancelReading", c -> change(c, true, false));
        r.on("/Club/LeaveClub", c -> change(c, false, false));
    }

    private static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    /** The clubs that have begun, the latest first. */
    private static List<ObjectNode> begun(Call c) {
        List<ObjectNode> clubs = c.store().find("clubs", o -> o.path("from_time").asText().compareTo(today()) <= 0);
        clubs.sort(Comparator.comparing((ObjectNode o) -> o.path("from_time").asText()).reversed());
        return clubs;
    }

    private static ObjectNode actual(Call c) {
        List<ObjectNode> clubs = begun(c);
        if (clubs.isEmpty()) throw Call.fail("NO_RESULT");
        return clubs.get(0);
    }

    /** The club's members (or only its readers), the latest first. */
    private static List<ObjectNode> members(Call c, ObjectNode club, boolean readersOnly) {
        int id = club.path("id").asInt();
        List<ObjectNode> ms = c.store().find("club_members", m -> m.path("club").asInt() == id
                && (!readersOnly || m.path("reading").asBoolean()));
        ms.sort(Comparator.comparingInt((ObjectNode m) -> m.path("time").asInt()).reversed());
        return ms;
    }

    private static ObjectNode myBook(Call c, int user, int book) {
        List<ObjectNode> entries = c.store().find("my_books", m -> m.path("user").asInt() == user && m.path("book").asInt() == book);
        entries.sort(Comparator.comparing((ObjectNode m) -> m.path("booklist").asInt() != 5));
        return entries.isEmpty() ? null : entries.get(0);
    }

    private static ObjectNode readerView(Call c, ObjectNode club, int user) {
        int book = club.path("book").asInt();
        ObjectNode v = Store.object();
        v.set("user", Users.view(c, user));
        v.put("is_readed", c.store().first("my_books", m -> m.path("user").asInt() == user && m.path("book").asInt() == book
                && m.path("booklist").asInt() == 2) != null);
        ObjectNode rating = Catalog.myRating(c, "book", book, user);
        if (rating != null) v.set("rating", Catalog.ratingView(c, rating));
        ObjectNode entry = myBook(c, user, book);
        if (entry != null && entry.has("progress")) v.set("progress", entry.get("progress"));
        return v;
    }

    private static ObjectNode clubView(Call c, ObjectNode club) {
        int id = club.path("id").asInt();
        int book = club.path("book").asInt();
        int me = c.userId();
        ObjectNode v = Store.view(club);
        v.set("book", Catalog.book(c, book));
        v.put("is_active", club.path("to_time").asText().compareTo(today()) >= 0 ? 1 : 0);
        List<ObjectNode> members = members(c, club, false);
        List<ObjectNode> readers = members(c, club, true);
        ObjectNode mine = c.store().first("club_members", m -> m.path("club").asInt() == id && m.path("user").asInt() == me);
        v.put("user_is_member", mine != null ? 1 : 0).put("user_is_reading", mine != null && mine.path("reading").asBoolean() ? 1 : 0);
        v.put("is_voting", 0).put("is_voting_visible", 0);
        v.put("members_num", members.size()).put("readers_num", readers.size());
        ArrayNode newestMembers = v.putArray("newest_members");
        for (ObjectNode m : members.subList(0, Math.min(NEWEST, members.size()))) newestMembers.add(Users.view(c, m.path("user").asInt()));
        ArrayNode newestReaders = v.putArray("newest_readers");
        for (ObjectNode m : readers.subList(0, Math.min(NEWEST, readers.size()))) newestReaders.add(readerView(c, club, m.path("user").asInt()));
        List<ObjectNode> discussion = Catalog.items(c, "discussion", "club", id);
        v.put("discussion_num", discussion.size());
        ArrayNode rows = v.putArray("discussion");
        for (ObjectNode o : discussion.subList(0, Math.min(NEWEST, discussion.size()))) rows.add(Catalog.commentView(c, o));
        ObjectNode entry = me == 0 ? null : myBook(c, me, book);
        if (entry != null) {
            v.put("my_book_id", entry.path("id").asInt());
            if (entry.has("progress")) v.set("my_book_progress", entry.get("progress"));
        }
        return v;
    }

    /** Joins (member) or leaves the club of the moment; reading, when given, starts or stops reading its book. */
    private static Object change(Call c, boolean member, Boolean reading) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode club = actual(c);
        int id = club.path("id").asInt();
        ObjectNode mine = c.store().first("club_members", m -> m.path("club").asInt() == id && m.path("user").asInt() == me);
        if (!member) {
            if (mine != null) c.store().delete("club_members", mine.path("id").asInt());
        } else {
            if (mine == null) {
                mine = c.store().insert("club_members", Store.object().put("club", id).put("user", me).put("reading", false));
            }
            if (reading != null) mine.put("reading", reading);
            mine.put("time", Store.now());
        }
        return Call.map("club", clubView(c, club));
    }
}
