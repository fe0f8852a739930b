package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * /Search (by name across books, authors, users and publishers; advanced book search; lookup by
 * ISBN; the category and publisher lists) and /Ladder (book rankings). Ranking types are the
 * app's RankingType names: topRatedBooks and worstBooks (average rating, rated books only),
 * mostReadedBooks (in most "read" booklists), favoriteBooks (in most wishlists), newestBooks.
 */
class SearchModule implements Module {
    /** Shortest query searched. */
    private static final int MIN_QUERY = 3;
    /** Books in each ranking of the preview. */
    private static final int PREVIEW = 5;
    static final String[] RANKINGS = {"topRatedBooks", "mostReadedBooks", "favoriteBooks", "newestBooks", "worstBooks"};

    @Override
    public void register(Router r) {
        r.on("/Search/FindByName", this::findByName);
        r.on("/Search/AdvSearchBooks", this::advanced);
        r.on("/Search/CategoriesPublishers", this::categoriesPublishers);
        r.on("/Search/FindByISBNExtended", this::byIsbn);
        r.on("/Ladder/GetPreview", this::preview);
        r.on("/Ladder/Detail", this::detail);
    }

    /** Records of a collection whose name (author: name and surname; user: nick) contains the query. */
    static List<ObjectNode> byName(Call c, String coll, String query) {
        String q = query == null ? "" : query.trim();
        if (q.isEmpty()) return new ArrayList<>();
        List<ObjectNode> found = c.store().find(coll, o -> switch (coll) {
            case "books" -> Catalog.contains(o.path("name").asText(), q) || Catalog.contains(o.path("orig_name").asText(), q)
                    || Catalog.contains(Catalog.authorNames(o), q);
            case "authors" -> Catalog.contains(o.path("name").asText("") + " " + o.path("surname").asText(""), q)
                    || Catalog.contains(o.path("surname").asText("") + " " + o.path("name").asText(""), q);
            case "users" -> Catalog.contains(o.path("nick").asText(), q);
            default -> Catalog.contains(o.path("name").asText(), q);
        });
        found.sort(Catalog.byName());
        return found;
    }

    private Object findByName(Call c) {
        String name = c.param("name") == null ? "" : c.param("name").trim();
        if (name.length() < MIN_QUERY) throw Call.fail("SHORT_NAME");
        boolean any = c.has("is_books") || c.has("is_authors") || c.has("is_users") || c.has("is_publishers");
        ObjectNode results = Store.object();
        int comments = 0;
        int ratings = 0;
        if (!any || c.has("is_books")) {
            List<ObjectNode> books = byName(c, "books", name);
            results.set("books", Catalog.books(c, books));
            for (ObjectNode b : books) {
                comments += Catalog.items(c, "comments", "book", b.path("id").asInt()).size();
                ratings += Catalog.ratings(c, "book", b.path("id").asInt()).size();
            }
        }
        if (!any || c.has("is_authors")) {
            ArrayNode a = results.putArray("authors");
            for (ObjectNode o : byName(c, "authors", name)) a.add(Catalog.author(c, o));
        }
        if (!any || c.has("is_users")) {
            ArrayNode a = results.putArray("users");
            for (ObjectNode o : byName(c, "users", name)) a.add(Users.view(c, o));
        }
        if (!any || c.has("is_publishers")) {
            ArrayNode a = results.putArray("publishers");
            for (ObjectNode o : byName(c, "publishers", name)) a.add(Catalog.publisher(c, o));
        }
        for (String tab : new String[] {"books", "authors", "users"}) {
            if (results.path(tab).size() > 0) {
                results.put("primary_tab", tab);
                break;
            }
        }
        return Call.ok("search_results", Call.map("comments", comments, "ratings", ratings), Call.map("search_results", results));
    }

    /** Whether the book is in the content language ("ot": in none of the named ones; empty: any). */
    private static boolean inLanguage(ObjectNode book, String lang) {
        if (lang == null || lang.isEmpty()) return true;
        String l = book.path("lang").asText("ot");
        return lang.equals("ot") ? !List.of("cs", "sk", "pl", "en").contains(l) : lang.equals(l);
    }

    private static boolean hasId(JsonNode list, String key, int id) {
        for (JsonNode o : list) {
            if (o.path(key).asInt() == id) return true;
        }
        return false;
    }

    private Object advanced(Call c) {
        String name = c.param("name") == null ? "" : c.param("name").trim();
        int category = c.intParam("category", 0);
        int publisher = c.intParam("publisher", 0);
        int tag = c.intParam("tag", 0);
        String lang = c.param("lang");
        if (name.isEmpty() && category == 0 && publisher == 0 && tag == 0) throw Call.fail("EMPTY_INPUT");
        List<ObjectNode> books = name.isEmpty() ? c.store().find("books", b -> true) : byName(c, "books", name);
        books.removeIf(b -> !inLanguage(b, lang) || category != 0 && !hasId(b.path("categories"), "id", category)
                || publisher != 0 && !hasId(b.path("releases"), "id", publisher) || tag != 0 && !hasId(b.path("tags"), "id", tag));
        books.sort(Catalog.byName());
        ObjectNode results = Store.object();
        results.set("books", Catalog.books(c, books));
        return Call.map("search_results", results);
    }

    private Object categoriesPublishers(Call c) {
        String lang = c.param("lang");
        ObjectNode out = Store.object();
        ArrayNode categories = out.putArray("categories");
        List<ObjectNode> cats = c.store().find("categories", o -> true);
        cats.sort(Catalog.byName());
        for (ObjectNode o : cats) categories.add(Store.view(o));
        ArrayNode publishers = out.putArray("publishers");
        List<ObjectNode> pubs = c.store().find("publishers", p -> lang == null || lang.isEmpty() || lang.equals("ot")
                || lang.equals(p.path("lang").asText()));
        pubs.sort(Catalog.byName());
        for (ObjectNode p : pubs) publishers.add(Catalog.publisher(c, p));
        return Call.map("categoriesPublishers", out);
    }

    /** The ISBN as 13 digits (an ISBN-10 gets the 978 prefix and a new check digit). */
    static String isbn13(String isbn) {
        String d = isbn == null ? "" : isbn.replaceAll("[^0-9Xx]", "").toUpperCase();
        if (d.length() != 10) return d;
        String body = "978" + d.substring(0, 9);
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (body.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return body + (10 - sum % 10) % 10;
    }

    private Object byIsbn(Call c) {
        String isbn = isbn13(c.suffix());
        if (isbn.isEmpty()) throw Call.fail("EMPTY_INPUT");
        List<ObjectNode> books = c.store().find("books", b -> {
            for (JsonNode r : b.path("releases")) {
                if (isbn.equals(isbn13(r.path("isbn").asText()))) return true;
            }
            return false;
        });
        if (books.isEmpty()) throw Call.fail("NO_RESULT");
        if (books.size() > 1) { // the ISBN is no match of one book: the books bearing it are offered to pick from
            ObjectNode suggest = Call.error("OK_SUGGEST");
            suggest.set("books", Catalog.books(c, books));
            return suggest;
        }
        ObjectNode results = Store.object();
        results.set("books", Catalog.books(c, books));
        return Call.map("search_results", results);
    }

    /** The books of a ranking in the language and category (0: any), best first. */
    private static List<ObjectNode> ranking(Call c, String type, String lang, int category) {
        List<ObjectNode> books = c.store().find("books", b -> inLanguage(b, lang) && (category == 0 || hasId(b.path("categories"), "id", category)));
        ToDoubleFunction<ObjectNode> score;
        switch (type) {
            case "topRatedBooks", "worstBooks" -> {
                books.removeIf(b -> Catalog.ratings(c, "book", b.path("id").asInt()).isEmpty());
                score = b -> {
                    double sum = 0;
                    List<ObjectNode> rs = Catalog.ratings(c, "book", b.path("id").asInt());
                    for (ObjectNode r : rs) sum += r.path("value").asInt();
                    return (type.equals("worstBooks") ? -1 : 1) * sum / rs.size();
                };
            }
            case "mostReadedBooks" -> score = b -> inBooklists(c, b, 2);
            case "favoriteBooks" -> score = b -> inBooklists(c, b, 1);
            case "newestBooks" -> score = b -> b.path("create_time").asInt() * 1e6 + b.path("id").asInt();
            default -> throw Call.fail("NONEXISTENT");
        }
        books.sort(Comparator.comparingDouble(score).reversed().thenComparing(Catalog.byName()));
        return books;
    }

    private static int inBooklists(Call c, ObjectNode book, int booklist) {
        int id = book.path("id").asInt();
        return c.store().find("my_books", m -> m.path("book").asInt() == id && m.path("booklist").asInt() == booklist).size();
    }

    private Object preview(Call c) {
        ArrayNode ladders = Store.array();
        for (String type : RANKINGS) {
            List<ObjectNode> books = ranking(c, type, c.param("lang"), 0);
            ObjectNode ladder = ladders.addObject().put("type", type);
            ladder.set("books", Catalog.books(c, books.subList(0, Math.min(PREVIEW, books.size()))));
        }
        return Call.map("ladders", ladders);
    }

    private Object detail(Call c) {
        String type = c.param("type");
        if (type == null) throw Call.fail("EMPTY_INPUT");
        List<ObjectNode> books = ranking(c, type, c.param("lang"), c.intParam("category", 0));
        return Call.ok("books", Call.map("all_books_num", books.size(), "books_num", books.size()),
                Call.map("books", Catalog.books(c, Catalog.page(c, books))));
    }
}
