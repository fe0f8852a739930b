package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The stand-in server's /Booklist and /Wishlist endpoints. Every user has the default booklists
 * (Catalog.DEFAULT_BOOKLISTS, shared ids 1-5) and may make own ones ("booklists" {user, name,
 * is_visible}, ids from 100). A book in a booklist is a "my_books" entry {user, book, booklist,
 * release, time, progress}. Also the reading goal ("reading_goals" {user_id, year, goal_count,
 * created}: books read, booklist 2, in the year), imports of other sites' exports (the books not
 * found stay in "imported_books"), and gift reservations of friends' wishlist books (booklist 1;
 * "reservations" {user: giver, owner, book, time, end}).
 */
public class BooklistsModule implements Module {
    private static final int FIRST_OWN_BOOKLIST = 100;
    private static final int MAX_RESERVATIONS = 5;

    @Override
    public void register(Router r) {
        r.on("/Booklist/GetUserBooklists", this::userBooklists);
        r.on("/Booklist/GetAllUsersBooks", this::allUsersBooks);
        r.on("/Booklist/GetBooksFromBooklist", this::booksFromBooklist);
        r.on("/Booklist/AddBookToBooklist", c -> Call.map("book", Catalog.myBook(c,
                add(c, c.intParam("book_id", 0), c.intParam("booklist_id", 0), c.intParam("release_id", 0)))));
        r.on("/Booklist/AddBooksToBooklists", this::addBooks);
        r.on("/Booklist/RemoveBookFromBooklist", c -> {
            c.store().delete("my_books", ItemEndpoints.owned(c, "my_books", c.intParam("my_book_id", 0)).path("id").asInt());
            return null;
        });
        r.on("/Booklist/DeleteBooksFromBooklist", this::deleteBooks);
        r.on("/Booklist/MoveBookToBooklist", this::move);
        r.on("/Booklist/EditBookInBooklist", this::edit);
        r.on("/Booklist/CreateBooklist", c -> save(c, null));
        r.on("/Booklist/UpdateBooklist", c -> save(c, ownBooklist(c, Catalog.pathId(c))));
        r.on("/Booklist/DeleteBooklist", this::deleteBooklist);
        r.on("/Booklist/GetUrl", c -> Call.map("string", c.server().baseUrl() + "/booklist/"
                + booklist(c, Catalog.pathId(c), c.requireUser().path("id").asInt()).path("id").asInt()));
        r.on("/Booklist/SetReadingGoal", this::setReadingGoal);
        r.on("/User/GetReadingGoal", c -> Call.map("reading_goal", readingGoal(c, c.requireUser().path("id").asInt())));
        r.on("/Booklist/ImportUserBooks", this::importBooks);
        r.on("/Booklist/GetImportedNonpairedBooks", this::importedBooks);
        r.on("/Booklist/DeleteImportedBook", c -> {
            c.store().delete("imported_books", ItemEndpoints.owned(c, "imported_books").path("id").asInt());
            return null;
        });
        r.on("/Wishlist/MyReservations", this::myReservations);
        r.on("/Wishlist/AddReservation", this::addReservation);
        r.on("/Wishlist/DelReservations", this::deleteReservations);
    }

    // Booklists.

    /** A booklist as the app reads it, with the number of its owner's books in it. */
    private static ObjectNode view(Call c, ObjectNode list, int owner) {
        int id = list.path("id").asInt();
        return list.deepCopy().put("user", owner).put("books_num",
                c.store().find("my_books", m -> m.path("user").asInt() == owner && m.path("booklist").asInt() == id).size());
    }

    /** The booklist of the id as one of the user's: a default one or the user's own. */
    static ObjectNode booklist(Call c, int id, int user) {
        if (id > 0 && id < Catalog.DEFAULT_BOOKLISTS.length) {
            return Store.object().put("id", id).put("name", Catalog.DEFAULT_BOOKLISTS[id]).put("is_default", "1").put("is_visible", "1");
        }
        ObjectNode own = c.store().get("booklists", id);
        if (own == null) throw Call.fail("NONEXTISTENT_BOOKLIST");
        if (own.path("user").asInt() != user) throw Call.fail("NOT_USER_BOOKLIST");
        return own;
    }

    private static ObjectNode ownBooklist(Call c, int id) {
        if (id > 0 && id < Catalog.DEFAULT_BOOKLISTS.length) throw Call.fail("FORBIDDEN");
        return booklist(c, id, c.requireUser().path("id").asInt());
    }

    private static List<ObjectNode> booklists(Call c, int user) {
        List<ObjectNode> lists = new ArrayList<>();
        for (int id = 1; id < Catalog.DEFAULT_BOOKLISTS.length; id++) lists.add(booklist(c, id, user));
        boolean mine = user == c.userId();
        lists.addAll(c.store().find("booklists", b -> b.path("user").asInt() == user && (mine || "1".equals(b.path("is_visible").asText()))));
        return lists;
    }

    /** The user of the path (default: the asking user), who must exist. */
    private static int pathUser(Call c) {
        int user = Catalog.pathId(c);
        if (user == 0) user = c.requireUser().path("id").asInt();
        Catalog.require(c, "users", user, "NONEXISTENT_USER");
        return user;
    }

    private Object userBooklists(Call c) {
        int user = pathUser(c);
        ArrayNode out = Store.array();
        for (ObjectNode b : booklists(c, user)) out.add(view(c, b, user));
        return Call.map("booklists", out);
    }

    /** The user's entries in the booklists the asking user may see. */
    private static List<ObjectNode> visibleEntries(Call c, int user) {
        List<Integer> lists = new ArrayList<>();
        for (ObjectNode b : booklists(c, user)) lists.add(b.path("id").asInt());
        return c.store().find("my_books", m -> m.path("user").asInt() == user && lists.contains(m.path("booklist").asInt()));
    }

    private static ArrayNode entries(Call c, List<ObjectNode> entries) {
        ArrayNode out = Store.array();
        for (ObjectNode m : entries) out.add(Catalog.myBook(c, m));
        return out;
    }

    private Object allUsersBooks(Call c) {
        return Call.map("books", entries(c, visibleEntries(c, pathUser(c))));
    }

    private Object booksFromBooklist(Call c) {
        int user = c.intParam("user", 0);
        if (user == 0) user = c.requireUser().path("id").asInt();
        int id = Catalog.pathId(c);
        int owner = user;
        if (id >= FIRST_OWN_BOOKLIST) {
            ObjectNode list = c.store().get("booklists", id);
            if (list == null) throw Call.fail("NONEXTISTENT_BOOKLIST");
            owner = list.path("user").asInt();
            if (owner != c.userId() && !"1".equals(list.path("is_visible").asText())) throw Call.fail("NOT_USER_BOOKLIST");
        }
        int o = owner;
        List<ObjectNode> books = new ArrayList<>();
        for (ObjectNode m : c.store().find("my_books", m -> m.path("user").asInt() == o && m.path("booklist").asInt() == id)) {
            books.add(Catalog.myBook(c, m));
        }
        Comparator<ObjectNode> order;
        switch (String.valueOf(c.param("order"))) {
            case "authors":
                order = Comparator.comparing(Catalog::firstAuthorSurname);
                break;
            case "kinds":
                order = Comparator.comparing((ObjectNode b) -> b.path("categories").path(0).path("name").asText(""));
                break;
            case "time":
                order = Comparator.comparingInt((ObjectNode b) -> b.path("my_books_time").asInt()).reversed();
                break;
            case "rating":
                order = Comparator.comparingDouble((ObjectNode b) -> b.path("rating").asDouble()).reversed();
                break;
            default:
                order = Catalog.byName();
        }
        books.sort(order.thenComparing(Catalog.byName()));
        return Call.map("books", Catalog.array(books));
    }

    /**
     * Puts the book into the asking user's booklist and returns the entry. Only the library (3)
     * holds several copies of a book; elsewhere the entry already there is returned.
     */
    static ObjectNode add(Call c, int book, int booklist, int release) {
        int me = c.requireUser().path("id").asInt();
        ObjectNode b = Catalog.require(c, "books", book, "NONEXISTENT_BOOK");
        booklist(c, booklist, me);
        if (booklist != 3) {
            ObjectNode there = c.store().first("my_books", m -> m.path("user").asInt() == me
                    && m.path("book").asInt() == book && m.path("booklist").asInt() == booklist);
            if (there != null) return there;
        }
        ObjectNode m = Store.object().put("user", me).put("book", book).put("booklist", booklist)
                .put("release", Catalog.release(b, release) == null ? 0 : release).put("time", Store.now());
        return c.store().insert("my_books", m);
    }

    private Object addBooks(Call c) {
        List<Integer> books = Catalog.ids(c.param("books")), lists = Catalog.ids(c.param("booklists"));
        if (books.isEmpty() || lists.isEmpty()) throw Call.fail("EMPTY_INPUT");
        ArrayNode out = Store.array();
        for (int list : lists) {
            for (int book : books) out.add(Catalog.myBook(c, add(c, book, list, 0)));
        }
        return Call.map("books", out);
    }

    private Object deleteBooks(Call c) {
        int me = c.requireUser().path("id").asInt();
        int list = c.intParam("booklist", 0);
        booklist(c, list, me);
        List<Integer> ids = Catalog.ids(c.param("my_books"));
        if (c.store().delete("my_books", m -> m.path("user").asInt() == me && m.path("booklist").asInt() == list
                && ids.contains(m.path("id").asInt())) == 0) {
            throw Call.fail("NOT_USER_BOOK");
        }
        return null;
    }

    private Object move(Call c) {
        ObjectNode m = ItemEndpoints.owned(c, "my_books", c.intParam("my_book_id", 0));
        int list = c.intParam("booklist_id", 0);
        booklist(c, list, m.path("user").asInt());
        m.put("booklist", list).put("time", Store.now());
        return Call.map("book", Catalog.myBook(c, m));
    }

    private Object edit(Call c) {
        ObjectNode m = ItemEndpoints.owned(c, "my_books", c.intParam("my_book_id", 0));
        if (c.has("release_id")) {
            int release = c.intParam("release_id", 0);
            if (Catalog.release(c.store().get("books", m.path("book").asInt()), release) == null) throw Call.fail("NONEXISTENT");
            m.put("release", release);
        }
        if (c.has("time")) m.put("time", c.intParam("time", m.path("time").asInt()));
        return Call.map("book", Catalog.myBook(c, m));
    }

    private Object save(Call c, ObjectNode list) {
        int me = c.requireUser().path("id").asInt();
        String name = c.param("name") == null ? "" : c.param("name").trim();
        if (name.isEmpty()) throw Call.fail("EMPTY_INPUT");
        if (list == null) {
            list = Store.object().put("id", Math.max(FIRST_OWN_BOOKLIST, c.store().nextId("booklists"))).put("user", me).put("is_default", "0");
            c.store().insert("booklists", list);
        }
        list.put("name", name).put("is_visible", "0".equals(c.param("is_visible")) ? "0" : "1");
        return Call.map("booklist", view(c, list, me));
    }

    private Object deleteBooklist(Call c) {
        ObjectNode list = ownBooklist(c, Catalog.pathId(c));
        int id = list.path("id").asInt();
        c.store().delete("my_books", m -> m.path("booklist").asInt() == id);
        c.store().delete("booklists", id);
        return Call.map("booklist", list);
    }

    // Reading goal.

    private static int yearStart(int year) {
        return (int) LocalDate.of(year, 1, 1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    /** The user's goal for this year with the books read so far, or null without one. */
    static ObjectNode readingGoal(Call c, int user) {
        int year = LocalDate.now(ZoneOffset.UTC).getYear();
        ObjectNode goal = c.store().first("reading_goals", g -> g.path("user_id").asInt() == user && g.path("year").asInt() == year);
        if (goal == null) return null;
        int from = yearStart(year), to = yearStart(year + 1);
        int read = c.store().find("my_books", m -> m.path("user").asInt() == user && m.path("booklist").asInt() == 2
                && m.path("time").asInt() >= from && m.path("time").asInt() < to).size();
        ObjectNode v = goal.deepCopy();
        v.remove("id");
        return v.put("reading_goal_id", goal.path("id").asInt()).put("readed_count", read);
    }

    /** Sets this year's goal; a count of 0 clears it. */
    private Object setReadingGoal(Call c) {
        int me = c.requireUser().path("id").asInt();
        int count = c.intParam("goal_count", -1);
        if (count < 0) throw Call.fail("EMPTY_INPUT");
        int year = LocalDate.now(ZoneOffset.UTC).getYear();
        c.store().delete("reading_goals", g -> g.path("user_id").asInt() == me && g.path("year").asInt() == year);
        if (count > 0) {
            c.store().insert("reading_goals", Store.object().put("user_id", me).put("year", year)
                    .put("goal_count", count).put("created", Store.now()));
        }
        return Call.map("reading_goal", readingGoal(c, me));
    }

    // Import of other sites' exports: "gr" a CSV, "dk" an XLSX sheet, each with a header row.

    private Object importBooks(Call c) {
        int me = c.requireUser().path("id").asInt();
        String source = c.param("source_type");
        if (!"gr".equals(source) && !"dk".equals(source)) throw Call.fail("INVALID_SOURCE");
        int list = c.intParam("booklist", 0);
        try {
            booklist(c, list, me);
        } catch (Call.Fail f) {
            throw Call.fail("INVALID_BOOKLIST");
        }
        Call.Upload file = c.file("file");
        List<List<String>> rows = file == null ? List.of() : "gr".equals(source) ? csv(file.data()) : xlsx(file.data());
        if (rows.size() < 2) throw Call.fail("INVALID_FILE");
        List<String> head = new ArrayList<>();
        for (String h : rows.get(0)) head.add(h.trim().toLowerCase(Locale.ROOT));
        int title = column(head, "title", "název", "nazev", "name"), author = column(head, "author", "autor", "authors", "autoři");
        int isbn = column(head, "isbn", "isbn13");
        if (title < 0) throw Call.fail("INVALID_FILE");
        int paired = 0, unpaired = 0, inList = 0, already = 0;
        for (List<String> row : rows.subList(1, rows.size())) {
            String name = cell(row, title), authors = cell(row, author), code = cell(row, isbn).replaceAll("[^0-9Xx]", "");
            if (name.isEmpty()) continue;
            ObjectNode book = find(c, name, code);
            if (book != null) {
                int id = book.path("id").asInt();
                if (c.store().first("my_books", m -> m.path("user").asInt() == me && m.path("book").asInt() == id
                        && m.path("booklist").asInt() == list) != null) {
                    inList++;
                } else {
                    add(c, id, list, 0);
                    paired++;
                }
            } else if (c.store().first("imported_books", b -> b.path("user").asInt() == me
                    && b.path("book_name").asText().equals(name) && b.path("book_authors").asText().equals(authors)) != null) {
                already++;
            } else {
                c.store().insert("imported_books", Store.object().put("user", me).put("book_name", name).put("book_authors", authors)
                        .put("num_authors", authors.isEmpty() ? 0 : authors.split(",").length).put("booklist", list).put("time", Store.now()));
                unpaired++;
            }
        }
        ObjectNode result = Store.object().put("paired_num", paired).put("unpaired_num", unpaired)
                .put("in_booklist_num", inList).put("already_imported_num", already);
        return Call.map("user_import_result", result);
    }

    /** The book of the ISBN, else of the title. */
    private static ObjectNode find(Call c, String name, String isbn) {
        if (!isbn.isEmpty()) {
            ObjectNode b = c.store().first("books", o -> {
                for (JsonNode r : o.path("releases")) {
                    if (isbn.equalsIgnoreCase(r.path("isbn").asText().replaceAll("[^0-9Xx]", ""))) return true;
                }
                return false;
            });
            if (b != null) return b;
        }
        return c.store().first("books", o -> o.path("name").asText().equalsIgnoreCase(name) || o.path("orig_name").asText().equalsIgnoreCase(name));
    }

    private static int column(List<String> head, String... names) {
        for (String n : names) {
            if (head.contains(n)) return head.indexOf(n);
        }
        return -1;
    }

    private static String cell(List<String> row, int i) {
        // Goodreads writes ISBNs as ="0141439513".
        return i < 0 || i >= row.size() ? "" : row.get(i).replaceAll("^=\"(.*)\"$", "$1").trim();
    }

    private static List<List<String>> csv(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quoted) {
                if (ch == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (ch == '"') {
                    quoted = false;
                } else {
                    field.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == ',') {
                row.add(field.toString());
                field.setLength(0);
            } else if (ch == '\n') {
                row.add(field.toString());
                field.setLength(0);
                rows.add(row);
                row = new ArrayList<>();
            } else if (ch != '\r' && ch != '\uFEFF') {
                field.append(ch);
            }
        }
        if (field.length() > 0 || !row.isEmpty()) {
            row.add(field.toString());
            rows.add(row);
        }
        return rows;
    }

    /** The rows of an XLSX workbook's first sheet (cells with shared or inline strings and numbers). */
    private static List<List<String>> xlsx(byte[] data) {
        Map<String, String> parts = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                parts.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return List.of();
        }
        List<String> shared = new ArrayList<>();
        Matcher si = Pattern.compile("<si>(.*?)</si>", Pattern.DOTALL).matcher(parts.getOrDefault("xl/sharedStrings.xml", ""));
        while (si.find()) shared.add(xmlText(si.group(1)));
        List<List<String>> rows = new ArrayList<>();
        Matcher row = Pattern.compile("<row[^>]*>(.*?)</row>", Pattern.DOTALL).matcher(parts.getOrDefault("xl/worksheets/sheet1.xml", ""));
        Pattern cellPattern = Pattern.compile("<c r=\"([A-Z]+)\\d+\"([^>]*?)(?:/>|>(.*?)</c>)", Pattern.DOTALL);
        while (row.find()) {
            List<String> cells = new ArrayList<>();
            Matcher cell = cellPattern.matcher(row.group(1));
            while (cell.find()) {
                int col = 0;
                for (char ch : cell.group(1).toCharArray()) col = col * 26 + ch - 'A' + 1;
                while (cells.size() < col - 1) cells.add("");
                String body = cell.group(3) == null ? "" : cell.group(3);
                Matcher v = Pattern.compile("<v>(.*?)</v>", Pattern.DOTALL).matcher(body);
                String value = v.find() ? v.group(1) : xmlText(body);
                if (cell.group(2).contains("t=\"s\"")) value = shared.get(Integer.parseInt(value.trim()));
                cells.add(value);
            }
            rows.add(cells);
        }
        return rows;
    }

    private static String xmlText(String xml) {
        StringBuilder sb = new StringBuilder();
        Matcher t = Pattern.compile("<t[^>]*>(.*?)</t>", Pattern.DOTALL).matcher(xml);
        while (t.find()) sb.append(t.group(1));
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private Object importedBooks(Call c) {
        int me = c.requireUser().path("id").asInt();
        ArrayNode out = Store.array();
        for (ObjectNode b : c.store().find("imported_books", b -> b.path("user").asInt() == me)) {
            ObjectNode v = b.deepCopy();
            v.remove(List.of("id", "user"));
            out.add(v.put("user_imported_book_id", b.path("id").asInt()));
        }
        return Call.map("users_imported_books", out);
    }

    // Gift reservations.

    private static boolean active(ObjectNode r) {
        return r.path("end").asInt() == 0 || r.path("end").asInt() > Store.now();
    }

    private static ObjectNode reservation(Call c, int id, int owner, int book, int time, int end) {
        ObjectNode v = Store.object().put("id", id).put("time", time).put("end", end);
        v.set("user", Catalog.user(c, owner));
        v.set("book", Catalog.book(c, book));
        return v;
    }

    /**
     * The user's active reservations; without any, SUGGESTIONS: the unreserved books of friends'
     * wishlists, as reservations with id 0.
     */
    private Object myReservations(Call c) {
        int me = c.requireUser().path("id").asInt();
        ArrayNode out = Store.array();
        for (ObjectNode r : c.store().find("reservations", r -> r.path("user").asInt() == me && active(r))) {
            out.add(reservation(c, r.path("id").asInt(), r.path("owner").asInt(), r.path("book").asInt(),
                    r.path("time").asInt(), r.path("end").asInt()));
        }
        if (!out.isEmpty()) return Call.map("reservations", out);
        for (ObjectNode f : c.store().find("friends", f -> f.path("user").asInt() == me)) {
            int friend = f.path("friend").asInt();
            for (ObjectNode m : c.store().find("my_books", m -> m.path("user").asInt() == friend && m.path("booklist").asInt() == 1)) {
                int book = m.path("book").asInt();
                if (reservedBy(c, friend, book) == null) out.add(reservation(c, 0, friend, book, 0, 0));
            }
        }
        if (out.isEmpty()) return Call.map("reservations", out);
        ObjectNode reply = Call.error("SUGGESTIONS");
        reply.set("reservations", out);
        return reply;
    }

    private static ObjectNode reservedBy(Call c, int owner, int book) {
        return c.store().first("reservations", r -> r.path("owner").asInt() == owner && r.path("book").asInt() == book && active(r));
    }

    private Object addReservation(Call c) {
        int me = c.requireUser().path("id").asInt();
        int owner = c.intParam("user", 0), book = c.intParam("book", 0);
        if (c.store().first("my_books", m -> m.path("user").asInt() == owner && m.path("book").asInt() == book
                && m.path("booklist").asInt() == 1) == null) {
            throw Call.fail("NONEXISTENT_BOOK");
        }
        if (reservedBy(c, owner, book) != null) throw Call.fail("ALREADY_RESERVED");
        if (c.store().find("reservations", r -> r.path("user").asInt() == me && active(r)).size() >= MAX_RESERVATIONS) {
            throw Call.fail("MAX_RESERVATIONS");
        }
        int days;
        switch (String.valueOf(c.param("duration"))) {
            case "week":
                days = 7;
                break;
            case "month":
                days = 30;
                break;
            case "half":
                days = 182;
                break;
            default:
                days = 0;
        }
        int now = Store.now();
        c.store().insert("reservations", Store.object().put("user", me).put("owner", owner).put("book", book)
                .put("time", now).put("end", days == 0 ? 0 : now + days * 86400));
        return myReservations(c);
    }

    private Object deleteReservations(Call c) {
        int me = c.requireUser().path("id").asInt();
        List<Integer> ids = Catalog.ids(c.param("reservations"));
        if (c.store().delete("reservations", r -> r.path("user").asInt() == me && ids.contains(r.path("id").asInt())) == 0) {
            throw Call.fail("NONEXISTENT");
        }
        return null;
    }
}
