package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's /Book, /BookItems and /Tag endpoints: a book's page and its tabs (ratings,
 * comments, discussion, notes, curiosities, similar books, series, stats), new and prepared books,
 * reading progress, creating and editing a book, and tags. Books are the seed's "books"; notes
 * {user, book, text, time}, curiosities {book, text}, similar {user, book, similar_book},
 * "series" {name, book_ids, state} and pending edits are kept beside them.
 */
public class BooksModule implements Module {
    @Override
    public void register(Router r) {
        r.on("/Book/GetById", this::getById);
        r.on("/Book/Follow", c -> follow(c, true));
        r.on("/Book/DeleteFollow", c -> follow(c, false));
        r.on("/Book/BookStats", this::stats);
        r.on("/Book/GetSeries", c -> Call.map("series", series(c, Catalog.require(c, "series", Catalog.pathId(c), "NONEXISTENT"))));
        r.on("/Book/GetAllSeries", this::allSeries);
        r.on("/Book/GetBookNews", c -> releases(c, false));
        r.on("/Book/GetPrepared", c -> releases(c, true));
        r.on("/Book/GetMLPEbooks", this::ebooks);
        r.on("/Book/RecommendedBooks", this::recommended);
        r.on("/Book/GetAllProgresses", this::progresses);
        r.on("/Book/SetProgress", this::setProgress);
        r.on("/Book/CreateBookVerification", c -> Call.map("books", Catalog.books(c, c.store().find("books",
                b -> b.path("name").asText("").equalsIgnoreCase(String.valueOf(c.param("name")).trim())))));
        r.on("/Book/AuthorsWhisper", this::authorsWhisper);
        r.on("/Book/CreateBook", this::createBook);
        r.on("/Book/DirectEdit", this::directEdit);
        ItemEndpoints.register(r, "/BookItems", "book", "books");
        r.on("/BookItems/GetBookNotes", c -> notes(c, ItemEndpoints.existing(c, "books")));
        r.on("/BookItems/GetNotes", c -> notes(c, 0));
        r.on("/BookItems/AddNote", this::addNote);
        r.on("/BookItems/UpdateNote", this::updateNote);
        r.on("/BookItems/DeleteNote", c -> {
            c.store().delete("notes", ItemEndpoints.owned(c, "notes").path("id").asInt());
            return null;
        });
        r.on("/BookItems/GetCuriosities", this::curiosities);
        r.on("/BookItems/GetSimilar", c -> Call.map("books", Catalog.books(c, similar(c, ItemEndpoints.existing(c, "books")))));
        r.on("/BookItems/AddSimilar", this::addSimilar);
        r.on("/BookItems/SimilarBooksWhisper", this::similarWhisper);
        r.on("/Tag/Search", this::searchTags);
        r.on("/Tag/Whisper", this::whisperTags);
        r.on("/Tag/AddTag", this::addTag);
        r.on("/Tag/GetBooksByTag", this::booksByTag);
    }

    // The book page.

    private Object getById(Call c) {
        ObjectNode b = Catalog.require(c, "books", Catalog.pathId(c), "NONEXISTENT_BOOK");
        int id = b.path("id").asInt();
        int me = c.userId();
        ObjectNode series = c.store().first("series", s -> hasBook(s, id));
        Map<String, Object> data = Call.map(
                "notes", c.store().find("notes", n -> n.path("book").asInt() == id && n.path("user").asInt() == me).size(),
                "comments", Catalog.items(c, "comments", "book", id).size(),
                "ratings", Catalog.ratings(c, "book", id).size(),
                "discussion", Catalog.items(c, "discussion", "book", id).size(),
                "trailer", b.path("trailer").asText("").isEmpty() ? 0 : 1,
                "bazaar", c.store().find("insertions", i -> i.path("book").asInt() == id
                        || i.path("book").path("id").asInt() == id).size(),
                "curiosities", c.store().find("curiosities", o -> o.path("book").asInt() == id).size(),
                "review", c.store().find("articles", a -> "review".equals(a.path("type").asText())
                        && a.path("book").path("id").asInt() == id).stream().mapToInt(a -> a.path("id").asInt()).findFirst().orElse(0),
                "preview_type", b.has("preview_type") ? b.path("preview_type").asText() : null,
                "preview_id", b.has("preview_id") ? b.path("preview_id").asText() : null,
                "series_id", series == null ? 0 : series.path("id").asInt(),
                "buy_lowest_price", -1);
        return Call.ok("book", data, Call.map("book", Catalog.book(c, b)));
    }

    private Object follow(Call c, boolean on) {
        Catalog.follow(c, "book", ItemEndpoints.existing(c, "books"), on);
        return null;
    }

    /** How many users hold the book in each default booklist, and which of them are friends. */
    private Object stats(Call c) {
        int id = ItemEndpoints.existing(c, "books");
        ArrayNode out = Store.array();
        for (int list = 1; list < Catalog.DEFAULT_BOOKLISTS.length; list++) {
            int l = list;
            List<ObjectNode> entries = c.store().find("my_books", m -> m.path("book").asInt() == id && m.path("booklist").asInt() == l);
            ArrayNode friends = Store.array();
            List<Integer> users = new ArrayList<>();
            for (ObjectNode m : entries) {
                int u = m.path("user").asInt();
                if (users.contains(u)) continue;
                users.add(u);
                if (Catalog.isFriend(c, u)) friends.add(Catalog.user(c, u));
            }
            out.addObject().put("booklist_id", list).put("booklist_name", Catalog.DEFAULT_BOOKLISTS[list])
                    .put("num", users.size()).set("friends", friends);
        }
        return Call.map("book_stats", out);
    }

    // Series.

    private static boolean hasBook(ObjectNode series, int book) {
        for (JsonNode id : series.path("book_ids")) {
            if (id.asInt() == book) return true;
        }
        return false;
    }

    private static ObjectNode series(Call c, ObjectNode s) {
        ObjectNode v = Store.object().put("id", s.path("id").asInt()).put("name", s.path("name").asText());
        ArrayNode items = v.putArray("items");
        int sequence = 0;
        for (JsonNode id : s.path("book_ids")) {
            ObjectNode b = Catalog.book(c, id.asInt());
            if (b != null) items.addObject().put("sequence", ++sequence).set("book", b);
        }
        v.put("num_books", items.size());
        v.put("state", s.path("state").asInt(1));
        v.put("photo", s.path("book_ids").path(0).asInt());
        return v;
    }

    private Object allSeries(Call c) {
        String lang = c.param("lang");
        ArrayNode out = Store.array();
        for (ObjectNode s : c.store().find("series", s -> true)) {
            ObjectNode first = c.store().get("books", s.path("book_ids").path(0).asInt());
            if (lang == null || lang.isEmpty() || (first != null && lang.equals(first.path("lang").asText()))) out.add(series(c, s));
        }
        return Call.map("series_preview", out);
    }

    // New and prepared releases, free e-books, recommendations.

    /** A release's time: its release_time, else 1 January of its year. */
    private static int releaseTime(JsonNode release) {
        if (release.path("release_time").asInt() > 0) return release.path("release_time").asInt();
        int year = release.path("year").asInt();
        return year <= 0 ? 0 : (int) LocalDate.of(year, 1, 1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    private Object releases(Call c, boolean prepared) {
        String lang = c.param("lang");
        int now = Store.now();
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode b : c.store().find("books", b -> lang == null || lang.isEmpty() || lang.equals(b.path("lang").asText()))) {
            for (JsonNode r : b.path("releases")) {
                int time = releaseTime(r);
                if (time > 0 && (time > now) == prepared) {
                    rows.add(Store.object().put("release_time", time).set("book", Catalog.book(c, b)));
                }
            }
        }
        Comparator<ObjectNode> byTime = Comparator.comparingInt(o -> o.path("release_time").asInt());
        rows.sort(prepared ? byTime : byTime.reversed());
        return Call.ok("extended_books", Call.map("books_num", rows.size()), Call.map("extended_books", Catalog.array(Catalog.page(c, rows))));
    }

    private Object ebooks(Call c) {
        int genre = c.intParam("genre", 0);
        List<ObjectNode> books = c.store().find("books", b -> {
            boolean ebook = false;
            for (JsonNode r : b.path("releases")) ebook |= r.path("is_ebook").asInt() == 1;
            boolean inGenre = genre == 0;
            for (JsonNode cat : b.path("categories")) inGenre |= cat.path("id").asInt() == genre;
            return ebook && inGenre;
        });
        books.sort(Catalog.byName());
        return Call.map("books", Catalog.books(c, Catalog.page(c, books)));
    }

    /** The best rated books that the user has in no booklist. */
    private Object recommended(Call c) {
        int me = c.userId();
        List<Integer> mine = new ArrayList<>();
        for (ObjectNode m : Catalog.myBooks(c, me)) mine.add(m.path("book").asInt());
        List<ObjectNode> books = new ArrayList<>();
        for (ObjectNode b : c.store().find("books", b -> !mine.contains(b.path("id").asInt()))) books.add(Catalog.book(c, b));
        books.sort(Comparator.comparingDouble((ObjectNode b) -> b.path("rating").asDouble()).reversed());
        return Call.map("books", Catalog.array(books.subList(0, Math.min(Catalog.PAGE, books.size()))));
    }

    // Reading progress (booklist 5, "reading now").

    private Object progresses(Call c) {
        int me = c.requireUser().path("id").asInt();
        List<ObjectNode> reading = c.store().find("my_books", m -> m.path("user").asInt() == me && m.path("booklist").asInt() == 5);
        ArrayNode books = Store.array();
        int first = 0, last = 0, percentSum = 0, withProgress = 0;
        for (ObjectNode m : reading) {
            books.add(Catalog.myBook(c, m));
            JsonNode p = m.path("progress");
            if (p.isMissingNode()) continue;
            int time = p.path("time").asInt();
            first = first == 0 ? time : Math.min(first, time);
            last = Math.max(last, time);
            withProgress++;
            percentSum += "percent".equals(p.path("progress_type").asText()) ? p.path("actual_page").asInt()
                    : p.path("pages").asInt() > 0 ? 100 * p.path("actual_page").asInt() / p.path("pages").asInt() : 0;
        }
        ObjectNode info = Store.object();
        info.set("books", books);
        // Days spent reading the current books, and how far through them the user is on average.
        info.put("progress_length", withProgress == 0 ? 0 : (last - first) / 86400 + 1);
        info.put("progress_position", withProgress == 0 ? 0 : percentSum / withProgress);
        return Call.map("progress_info", info);
    }

    private Object setProgress(Call c) {
        ObjectNode m = ItemEndpoints.owned(c, "my_books");
        String type = c.param("progress_type");
        if (!"percent".equals(type) && !"pages".equals(type)) throw Call.fail("EMPTY_INPUT");
        int actual = c.intParam("actual_page", -1);
        int pages = "percent".equals(type) ? 100 : c.intParam("pages", 0);
        if (actual < 0 || pages <= 0 || actual > pages) throw Call.fail("INVALID_LENGTH");
        ObjectNode p = Store.object().put("progress_type", type).put("pages", pages).put("actual_page", actual).put("time", Store.now());
        m.set("progress", p);
        return Call.map("progress", p);
    }

    // Creating and editing books.

    private Object authorsWhisper(Call c) {
        String name = c.param("name");
        ArrayNode out = Store.array();
        if (name == null || name.trim().isEmpty()) return Call.map("authors", out);
        for (ObjectNode a : c.store().find("authors", a -> Catalog.contains(a.path("name").asText("") + " " + a.path("surname").asText(""), name))) {
            out.add(Catalog.author(c, a));
        }
        return Call.map("authors", out);
    }

    /** The authors of a form's "author" param: ids of known authors, names of new ones ("7,Jan Novak"). */
    private static ArrayNode authors(Call c, String param, int me) {
        ArrayNode out = Store.array();
        for (String part : param.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            ObjectNode a;
            try {
                a = c.store().get("authors", Integer.parseInt(p));
            } catch (NumberFormatException e) {
                int space = p.lastIndexOf(' ');
                String first = space < 0 ? "" : p.substring(0, space), last = p.substring(space + 1);
                a = c.store().first("authors", o -> o.path("name").asText("").equals(first) && o.path("surname").asText("").equals(last));
                if (a == null) {
                    a = c.store().insert("authors", Store.object().put("name", first).put("surname", last)
                            .put("photo", "no").put("user_author", me));
                }
            }
            if (a != null) out.addObject().put("id", a.path("id").asInt()).put("name", a.path("name").asText("")).put("surname", a.path("surname").asText(""));
        }
        return out;
    }

    private static ArrayNode categories(Call c, String param) {
        ArrayNode out = Store.array();
        for (int id : Catalog.ids(param)) {
            ObjectNode cat = c.store().get("categories", id);
            if (cat != null) out.add(cat.deepCopy());
        }
        return out;
    }

    private static int nextReleaseId(Call c) {
        int max = 0;
        for (JsonNode b : c.store().all("books")) {
            for (JsonNode r : b.path("releases")) max = Math.max(max, r.path("release_id").asInt());
        }
        return max + 1;
    }

    private static ObjectNode newRelease(Call c, int publisher, int year, String isbn, int pages) {
        ObjectNode p = c.store().get("publishers", publisher);
        return Store.object().put("release_id", nextReleaseId(c)).put("id", publisher)
                .put("publisher", p == null ? "" : p.path("name").asText()).put("year", year)
                .put("isbn", isbn == null ? "" : isbn).put("pages", pages);
    }

    private static int intOf(String s) {
        try {
            return s == null || s.isBlank() ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final String[] TEXT_FIELDS = {"name", "subname", "orig_name", "lang", "description"};

    private Object createBook(Call c) {
        int me = c.requireUser().path("id").asInt();
        String name = c.param("name");
        if (name == null || name.isBlank()) throw Call.fail("EMPTY_INPUT");
        ArrayNode categories = categories(c, c.param("category"));
        if (categories.isEmpty()) throw Call.fail("EMPTY_CATEGORY");
        if (c.params("releases").isEmpty()) throw Call.fail("EMPTY_RELEASE");
        ArrayNode authors = authors(c, c.param("author") == null ? "" : c.param("author"), me);
        ObjectNode same = c.store().first("books", b -> b.path("name").asText("").equalsIgnoreCase(name.trim())
                && b.path("lang").asText("").equals(String.valueOf(c.param("lang")))
                && (authors.isEmpty() || Catalog.hasAuthor(b, authors.path(0).path("id").asInt())));
        if (same != null) {
            ObjectNode reply = Call.error("BOOK_ALREADY_EXISTS");
            reply.set("book", Catalog.book(c, same));
            return reply;
        }
        ObjectNode b = Store.object();
        for (String f : TEXT_FIELDS) {
            if (c.param(f) != null) b.put(f, c.param(f).trim());
        }
        b.put("orig_year", intOf(c.param("orig_year")));
        b.set("authors", authors);
        b.set("categories", categories);
        b.putArray("tags");
        ArrayNode releases = b.putArray("releases");
        c.store().insert("books", b.put("photo", "no").put("user_author", me).put("create_time", Store.now()));
        for (String line : c.params("releases")) {
            String[] f = (line + ";;;").split(";", -1);
            if (!line.replace(";", "").isBlank()) releases.add(newRelease(c, intOf(f[0]), intOf(f[1]), f[2].trim(), intOf(f[3])));
        }
        photo(c, b);
        return Call.map("book", Catalog.book(c, b));
    }

    /** Stores an uploaded "photo" as the book's cover, or drops it on is_del_photo; true if changed. */
    private static boolean photo(Call c, ObjectNode b) {
        String path = "/books/" + b.path("id").asInt() + ".jpg";
        if (c.file("photo") != null) {
            c.store().putImage(path, c.file("photo").data());
            b.put("photo", "yes");
            return true;
        }
        if ("1".equals(c.param("is_del_photo")) && "yes".equals(b.path("photo").asText())) {
            c.store().deleteImage(path);
            b.put("photo", "no");
            return true;
        }
        return false;
    }

    /**
     * Edits of the book's own creator apply at once (DIRECT_OK); others wait for approval in
     * "pending_edits" (ACCEPT_OK). No change at all is EMPTY_EDITS.
     */
    private Object directEdit(Call c) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode b = Catalog.require(c, "books", Catalog.pathId(c), "NONEXISTENT_BOOK");
        ObjectNode changed = b.deepCopy();
        for (String f : TEXT_FIELDS) {
            if (c.param(f) != null) changed.put(f, c.param(f).trim());
        }
        if (c.param("orig_year") != null) changed.put("orig_year", intOf(c.param("orig_year")));
        if (c.param("author") != null) changed.set("authors", authors(c, c.param("author"), me));
        if (c.param("category") != null) changed.set("categories", categories(c, c.param("category")));
        if (c.param("publisher") != null || c.param("isbn") != null) {
            changed.withArray("releases").add(newRelease(c, c.intParam("publisher", 0),
                    c.intParam("year", 0), c.param("isbn"), c.intParam("pages", 0)));
        }
        String note = c.param("edit_text");
        boolean photo = c.file("photo") != null || "1".equals(c.param("is_del_photo"));
        if (changed.equals(b) && !photo && (note == null || note.isBlank())) throw Call.fail("EMPTY_EDITS");
        if (b.path("user_author").asInt() == me) {
            b.setAll(changed);
            photo(c, b);
            return Catalog.withStatus(Call.ok(Call.map("book", Catalog.book(c, b))), "DIRECT_OK");
        }
        ObjectNode pending = Store.object().put("user", me).put("type", "book").put("item", b.path("id").asInt())
                .put("edit_text", note == null ? "" : note).put("time", Store.now());
        pending.set("changes", changed);
        c.store().insert("pending_edits", pending);
        if (c.file("photo") != null) c.store().putImage("/pending/" + pending.path("id").asInt() + ".jpg", c.file("photo").data());
        return Catalog.withStatus(Call.ok(Call.map("book", Catalog.book(c, b))), "ACCEPT_OK");
    }

    // Notes, curiosities, similar books.

    private Object notes(Call c, int book) {
        int me = c.requireUser().path("id").asInt();
        List<ObjectNode> notes = c.store().find("notes", n -> n.path("user").asInt() == me && (book == 0 || n.path("book").asInt() == book));
        notes.sort(Comparator.comparingInt((ObjectNode n) -> n.path("time").asInt()).reversed());
        ArrayNode out = Store.array();
        for (ObjectNode n : notes) {
            ObjectNode v = Store.object().put("id", n.path("id").asInt()).put("text", n.path("text").asText()).put("time", n.path("time").asInt());
            v.set("book", Catalog.book(c, n.path("book").asInt()));
            out.add(v);
        }
        return Call.map("notes", out);
    }

    private Object addNote(Call c) {
        int me = c.requireUser().path("id").asInt();
        int book = ItemEndpoints.existing(c, "books");
        String text = c.param("text");
        if (text == null || text.isBlank()) throw Call.fail("EMPTY_INPUT");
        c.store().insert("notes", Store.object().put("user", me).put("book", book).put("text", text).put("time", Store.now()));
        return notes(c, book);
    }

    private Object updateNote(Call c) {
        ObjectNode n = ItemEndpoints.owned(c, "notes");
        String text = c.param("text");
        if (text == null || text.isBlank()) throw Call.fail("EMPTY_INPUT");
        n.put("text", text).put("time", Store.now());
        return notes(c, n.path("book").asInt());
    }

    private Object curiosities(Call c) {
        int book = ItemEndpoints.existing(c, "books");
        ArrayNode out = Store.array();
        for (ObjectNode o : c.store().find("curiosities", o -> o.path("book").asInt() == book)) {
            out.addObject().put("id", o.path("id").asInt()).put("text", o.path("text").asText());
        }
        return Call.map("curiosities", out);
    }

    /** Books marked similar to the book, either way round, most often marked first. */
    private static List<ObjectNode> similar(Call c, int book) {
        Map<Integer, Integer> votes = new LinkedHashMap<>();
        for (ObjectNode s : c.store().find("similar", s -> s.path("book").asInt() == book || s.path("similar_book").asInt() == book)) {
            int other = s.path("book").asInt() == book ? s.path("similar_book").asInt() : s.path("book").asInt();
            votes.merge(other, 1, Integer::sum);
        }
        List<ObjectNode> out = new ArrayList<>();
        for (int id : votes.keySet()) {
            ObjectNode b = c.store().get("books", id);
            if (b != null) out.add(b);
        }
        out.sort(Comparator.comparingInt((ObjectNode b) -> votes.get(b.path("id").asInt())).reversed());
        return out;
    }

    private Object addSimilar(Call c) {
        int me = c.requireUser().path("id").asInt();
        int book = c.intParam("book", 0), other = c.intParam("similar_book", 0);
        Catalog.require(c, "books", book, "NONEXISTENT_BOOK");
        Catalog.require(c, "books", other, "NONEXISTENT_BOOK");
        if (book == other) throw Call.fail("FORBIDDEN");
        boolean marked = c.store().first("similar", s -> s.path("user").asInt() == me
                && ((s.path("book").asInt() == book && s.path("similar_book").asInt() == other)
                || (s.path("book").asInt() == other && s.path("similar_book").asInt() == book))) != null;
        if (marked) throw Call.fail("ALREADY_EXISTS");
        c.store().insert("similar", Store.object().put("user", me).put("book", book).put("similar_book", other).put("time", Store.now()));
        return Call.map("books", Catalog.books(c, similar(c, book)));
    }

    private Object similarWhisper(Call c) {
        int book = c.intParam("book", 0);
        String name = c.param("name");
        List<ObjectNode> found = c.store().find("books", b -> b.path("id").asInt() != book
                && (Catalog.contains(b.path("name").asText(), name) || Catalog.contains(Catalog.authorNames(b), name)));
        found.sort(Catalog.byName());
        return Call.map("books", Catalog.books(c, found.subList(0, Math.min(Catalog.PAGE, found.size()))));
    }

    // Tags.

    private static int tagUses(Call c, int tag, String lang) {
        int n = 0;
        for (JsonNode b : c.store().all("books")) {
            if (lang != null && !lang.isEmpty() && !lang.equals(b.path("lang").asText())) continue;
            for (JsonNode t : b.path("tags")) if (t.path("id").asInt() == tag) n++;
        }
        return n;
    }

    private static ObjectNode tagView(Call c, ObjectNode t, String lang) {
        return t.deepCopy().put("count", tagUses(c, t.path("id").asInt(), lang));
    }

    /** Tags whose name holds the "name" param; without one, the tags most used in books of "lang". */
    private Object searchTags(Call c) {
        String lang = c.param("lang"), name = c.param("name");
        if (name != null && name.trim().length() < 2) throw Call.fail("SHORT_NAME");
        List<ObjectNode> tags = new ArrayList<>();
        for (ObjectNode t : c.store().find("tags", t -> name == null || Catalog.contains(t.path("name").asText(), name))) {
            ObjectNode v = tagView(c, t, lang);
            if (name != null || v.path("count").asInt() > 0) tags.add(v);
        }
        tags.sort(Comparator.comparingInt((ObjectNode t) -> t.path("count").asInt()).reversed());
        return Call.map("tags", Catalog.array(tags.subList(0, Math.min(20, tags.size()))));
    }

    private Object whisperTags(Call c) {
        ObjectNode b = Catalog.require(c, "books", c.intParam("book", 0), "NONEXISTENT_BOOK");
        String name = c.param("name");
        List<ObjectNode> tags = new ArrayList<>();
        for (ObjectNode t : c.store().find("tags", t -> Catalog.contains(t.path("name").asText(), name))) {
            if (!hasTag(b, t.path("id").asInt())) tags.add(tagView(c, t, null));
        }
        return Call.map("tags", Catalog.array(tags));
    }

    private static boolean hasTag(ObjectNode book, int tag) {
        for (JsonNode t : book.path("tags")) if (t.path("id").asInt() == tag) return true;
        return false;
    }

    /** Adds a tag (made when new) to the book; at most three tags a book. */
    private Object addTag(Call c) {
        c.requireUser();
        ObjectNode b = Catalog.require(c, "books", Catalog.pathId(c), "NONEXISTENT_BOOK");
        String name = c.param("name") == null ? "" : c.param("name").trim().toLowerCase(Locale.ROOT);
        if (name.length() < 2) throw Call.fail("SHORT_NAME");
        ObjectNode tag = c.store().first("tags", t -> t.path("name").asText().equalsIgnoreCase(name));
        if (tag != null && hasTag(b, tag.path("id").asInt())) throw Call.fail("ALREADY_EXISTS");
        if (b.path("tags").size() >= 3) throw Call.fail("FORBIDDEN");
        if (tag == null) tag = c.store().insert("tags", Store.object().put("name", name));
        b.withArray("tags").add(tag.deepCopy());
        return Call.map("tag", tagView(c, tag, null));
    }

    private Object booksByTag(Call c) {
        int tag = Catalog.require(c, "tags", Catalog.pathId(c), "NONEXISTENT").path("id").asInt();
        List<ObjectNode> books = new ArrayList<>();
        for (ObjectNode b : c.store().find("books", b -> hasTag(b, tag))) books.add(Catalog.book(c, b));
        books.sort("rating".equals(c.param("order"))
                ? Comparator.comparingDouble((ObjectNode b) -> b.path("rating").asDouble()).reversed() : Catalog.byName());
        return Call.map("books", Catalog.array(books));
    }
}
