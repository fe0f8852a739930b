package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stand-in server's /Prinovio endpoints: the shop's second-hand copies (the "prinovio" shop
 * items of {@link ShopModule}) and users' offers to sell their books to the shop. The shop buys the
 * releases listed in "purchase_prices" {id, release, price, cur}; sellers send them by one of the
 * "purchase_carriers" (the app's PrinovioCarrier keys), which set a least total price, a least
 * count of unlisted books and a most count of books. An offer is "purchases" {id, user, created,
 * state, carrier, price, curr, phone, account_number, full_name, street, city, zip, country,
 * pickup_date, items_type SELECTED|UNKNOWN, items [{book, release, price}], unknown_items_count,
 * packeta_passwords}; it can be edited while its state is CREATED and gets a new parcel password
 * once ACCEPTED. "watchdogs" {user, book} ask to hear of a second-hand copy of a book.
 */
public class PrinovioModule implements Module {
    @Override
    public void register(Router r) {
        r.on("/Prinovio/GetPurchasePriceByISBN", c -> {
            String isbn = String.valueOf(c.param("isbn")).replaceAll("[^0-9Xx]", "");
            ObjectNode release = release(c, rel -> rel.path("isbn").asText().replaceAll("[^0-9Xx]", "").equalsIgnoreCase(isbn));
            if (release == null) throw Call.fail("UNKNOWN_ISBN");
            return Call.map("prinovio_purchase_price", priced(c, release.path("release_id").asInt()));
        });
        r.on("/Prinovio/GetPurchasePriceByRelease", c -> {
            if (release(c, rel -> rel.path("release_id").asInt() == c.intParam("release_id", -1)) == null) throw Call.fail("UNKNOWN_BOOK");
            return Call.map("prinovio_purchase_price", priced(c, c.intParam("release_id", 0)));
        });
        r.on("/Prinovio/GetPurchasePriceByBook", c -> {
            ObjectNode book = Catalog.require(c, "books", c.intParam("book_id", 0), "UNKNOWN_BOOK");
            ObjectNode best = null;
            for (JsonNode rel : book.path("releases")) {
                ObjectNode p = price(c, rel.path("release_id").asInt());
                if (p != null && (best == null || p.path("price").floatValue() > best.path("price").floatValue())) best = p;
            }
            if (best == null) throw Call.fail("NOT_PURCHASEABLE");
            return Call.map("prinovio_purchase_price", priced(c, best.path("release").asInt()));
        });
        r.on("/Prinovio/GetPurchaseBooksByName", c -> {
            String text = c.param("text");
            return Call.map("books", Catalog.books(c, c.store().find("books", b -> Catalog.contains(b.path("name").asText(), text)
                    && purchasable(c, b))));
        });
        r.on("/Prinovio/CheckPurchasability", c -> {
            List<Integer> out = new ArrayList<>();
            for (String item : c.params("items")) out.add(offered(c, item) != null ? 1 : 0);
            return Call.map("array", out);
        });
        r.on("/Prinovio/CheckItemsPurchasability", c -> {
            ArrayNode prices = Store.array();
            for (String item : c.params("items")) {
                ObjectNode p = offered(c, item);
                if (p != null) prices.add(priced(c, p.path("release").asInt()));
            }
            return Call.map("prinovio_purchase_prices", prices);
        });
        r.on("/Prinovio/GetPurchaseCarriers", c -> Call.map("prinovio_purchase_carriers",
                Catalog.array(c.store().find("purchase_carriers", o -> c.param("country") == null || o.path("country").asText().equals(c.param("country"))))));
        r.on("/Prinovio/GetPriceLimit", c -> {
            List<ObjectNode> carriers = c.store().find("purchase_carriers", o -> true);
            carriers.sort(Comparator.comparingDouble((ObjectNode o) -> o.path("minimum_price").asDouble()));
            if (carriers.isEmpty()) throw Call.fail("NO_RESULT");
            return Call.map("prinovio_purchase_carrier", carriers.get(0));
        });
        r.on("/Prinovio/SavePurchase", c -> save(c, null));
        r.on("/Prinovio/EditPurchase", c -> {
            ObjectNode o = ItemEndpoints.owned(c, "purchases", c.intParam("prinovio_purchase_id", 0));
            if (!"CREATED".equals(o.path("state").asText())) throw Call.fail("INVALID_DATA_CHANGE");
            return save(c, o);
        });
        r.on("/Prinovio/GetMyLastPurchase", c -> {
            List<ObjectNode> mine = mine(c);
            if (mine.isEmpty()) throw Call.fail("NO_RESULT");
            return Call.map("prinovio_purchase", view(c, mine.get(0)));
        });
        r.on("/Prinovio/GetMyPurchases", c -> {
            ArrayNode a = Store.array();
            for (ObjectNode o : mine(c)) a.add(view(c, o));
            return Call.map("prinovio_purchases", a);
        });
        r.on("/Prinovio/GetPurchaseById", c -> Call.map("prinovio_purchase", view(c, ItemEndpoints.owned(c, "purchases"))));
        r.on("/Prinovio/GetNewPacketaPassword", c -> {
            ObjectNode o = ItemEndpoints.owned(c, "purchases", c.intParam("purchase_id", 0));
            ObjectNode carrier = c.store().first("purchase_carriers", k -> k.path("prinovio_purchase_carrier_id").asInt() == o.path("carrier").asInt());
            if (carrier == null || !"zasilkovna".equals(carrier.path("special_type").asText()) || !"ACCEPTED".equals(o.path("state").asText())) {
                throw Call.fail("FORBIDDEN");
            }
            String password = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            ((ArrayNode) o.withArray("packeta_passwords")).add(password);
            return Call.map("string", password);
        });
        r.on("/Prinovio/SaveWatchdog", c -> {
            int me = c.requireUser().path("id").asInt();
            int book = Catalog.require(c, "books", c.intParam("book_id", 0), "NONEXISTENT_BOOK").path("id").asInt();
            if (c.store().first("watchdogs", w -> w.path("user").asInt() == me && w.path("book").asInt() == book) != null) throw Call.fail("ALREADY_EXISTS");
            c.store().insert("watchdogs", Store.object().put("user", me).put("book", book).put("time", Store.now()));
            return null;
        });
        r.on("/Prinovio/CheckAvailability", c -> {
            List<Integer> out = new ArrayList<>();
            for (int id : Catalog.ids(String.join(";", c.params("items")))) {
                out.add(ShopModule.available(ShopModule.product(c.store(), "prinovio", id)) ? 1 : 0);
            }
            return Call.map("array", out);
        });
        r.on("/Prinovio/GetbyId", this::product);
        r.on("/Prinovio/GetRecommended", c -> Call.map("prinovio_products", details(copies(c, o -> true))));
        r.on("/Prinovio/Search", this::search);
    }

    // What the shop buys.

    private static ObjectNode release(Call c, Predicate<JsonNode> p) {
        for (JsonNode b : c.store().all("books")) {
            for (JsonNode rel : b.path("releases")) {
                if (p.test(rel)) return (ObjectNode) rel;
            }
        }
        return null;
    }

    private static ObjectNode price(Call c, int release) {
        return c.store().first("purchase_prices", p -> p.path("release").asInt() == release);
    }

    private static boolean purchasable(Call c, JsonNode book) {
        for (JsonNode rel : book.path("releases")) {
            if (price(c, rel.path("release_id").asInt()) != null) return true;
        }
        return false;
    }

    /** The price the shop pays for a release, as the app's CyneLixBook; NOT_PURCHASEABLE if none. */
    private static ObjectNode priced(Call c, int release) {
        ObjectNode p = price(c, release);
        if (p == null) throw Call.fail("NOT_PURCHASEABLE");
        ObjectNode book = c.store().first("books", b -> {
            for (JsonNode rel : b.path("releases")) {
                if (rel.path("release_id").asInt() == release) return true;
            }
            return false;
        });
        ObjectNode v = Store.object().put("prinovio_purchase_price_id", p.path("id").asInt()).put("release_id", release)
                .put("price", p.path("price").floatValue());
        v.set("book", Catalog.book(c, book));
        v.set("release", Catalog.release(book, release));
        return v;
    }

    /** The purchase price of an offered "bookId|releaseId" item, or null when the shop does not buy it. */
    private static ObjectNode offered(Call c, String item) {
        List<Integer> ids = Catalog.ids(item.replace('|', ';'));
        if (ids.size() < 2 || Catalog.release(c.store().get("books", ids.get(0)), ids.get(1)) == null) return null;
        return price(c, ids.get(1));
    }

    // Offers.

    private static List<ObjectNode> mine(Call c) {
        int me = c.requireUser().path("id").asInt();
        List<ObjectNode> list = c.store().find("purchases", o -> o.path("user").asInt() == me);
        list.sort(Comparator.comparingInt((ObjectNode o) -> o.path("id").asInt()).reversed());
        return list;
    }

    private static ObjectNode view(Call c, ObjectNode o) {
        ObjectNode v = Store.view(o);
        v.remove(List.of("id", "user", "carrier", "items"));
        v.put("prinovio_purchase_id", o.path("id").asInt()).put("provider_id", 1).put("user_id", o.path("user").asInt())
                .put("prinovio_purchase_carrier_id", o.path("carrier").asInt());
        v.set("prinovio_purchase_carrier", c.store().first("purchase_carriers",
                k -> k.path("prinovio_purchase_carrier_id").asInt() == o.path("carrier").asInt()));
        ArrayNode items = v.putArray("items");
        for (JsonNode i : o.path("items")) {
            ObjectNode book = c.store().get("books", i.path("book").asInt());
            ObjectNode item = Store.object().put("prinovio_purchase_price_id", i.path("price_id").asInt())
                    .put("release_id", i.path("release").asInt()).put("price", i.path("price").floatValue());
            item.set("book", book == null ? Store.object().put("id", i.path("book").asInt()) : Catalog.book(c, book));
            item.set("release", Catalog.release(book, i.path("release").asInt()));
            items.add(item);
        }
        return v;
    }

    /** Checks the offer's params as the shop would and stores it (new, or over the edited one). */
    private static Object save(Call c, ObjectNode edited) {
        int me = c.requireUser().path("id").asInt();
        String country = c.param("country");
        ObjectNode carrier = c.store().first("purchase_carriers", k -> k.path("prinovio_purchase_carrier_id").asInt() == c.intParam("prinovio_purchase_carrier_id", 0));
        if (country == null || carrier == null || !carrier.path("country").asText().equals(country)) throw Call.fail("EMPTY_DATA");
        if (edited != null && edited.path("carrier").asInt() != carrier.path("prinovio_purchase_carrier_id").asInt()) throw Call.fail("INVALID_CARRIER_CHANGE");
        if (Users.normalizePhone(c.param("phone")).length() < 9) throw Call.fail("INVALID_PHONE");
        String account = String.valueOf(c.param("account_number")).replace(" ", "");
        if (!account.matches("(\\d{1,6}-)?\\d{2,10}/\\d{4}") && !account.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}")) throw Call.fail("INVALID_ACCOUNT_NUMBER");
        ObjectNode o = Store.object().put("user", me).put("created", Store.now()).put("state", "CREATED")
                .put("carrier", carrier.path("prinovio_purchase_carrier_id").asInt()).put("curr", country.equals("cz") ? "czk" : "eur")
                .put("phone", c.param("phone")).put("account_number", account).put("country", country);
        if (c.has("full_name")) o.put("full_name", c.param("full_name"));
        if ("address".equals(carrier.path("special_type").asText())) {
            for (String key : List.of("full_name", "street", "city", "zip", "pickup_date")) {
                String value = c.param(key);
                if (value == null || value.isBlank() || key.equals("pickup_date") && !value.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    throw Call.fail("INVALID_ADDRESS");
                }
                o.put(key, value);
            }
        }
        String type = String.valueOf(c.param("items_type"));
        float price = 0;
        ArrayNode items = o.putArray("items");
        if (type.equals("UNKNOWN")) {
            int count = c.intParam("unknown_items_count", 0);
            if (count < carrier.path("minimum_unknown_books_count").asInt() || count > carrier.path("maximum_books_count").asInt()) {
                throw Call.fail("INVALID_UNKNOWN_ITEMS_COUNT");
            }
            o.put("unknown_items_count", count);
        } else if (type.equals("SELECTED")) {
            List<String> offered = c.params("items");
            if (offered.isEmpty()) throw Call.fail("EMPTY_ITEMS");
            if (offered.size() > carrier.path("maximum_books_count").asInt()) throw Call.fail("TOO_MUCH_BOOKS");
            if (new HashSet<>(offered).size() < offered.size()) throw Call.fail("MULTIPLE_ITEM");
            Set<String> sold = new HashSet<>();
            for (ObjectNode earlier : mine(c)) {
                if (earlier == edited || "CANCELLED".equals(earlier.path("state").asText())) continue;
                for (JsonNode i : earlier.path("items")) sold.add(i.path("book").asInt() + "|" + i.path("release").asInt());
            }
            for (String item : offered) {
                ObjectNode p = offered(c, item);
                if (p == null) throw Call.fail("INVALID_ITEM");
                if (sold.contains(item)) throw Call.fail("HISTORY_MULTIPLE_ITEM");
                price += p.path("price").floatValue();
                items.addObject().put("book", Catalog.ids(item.replace('|', ';')).get(0)).put("release", p.path("release").asInt())
                        .put("price", p.path("price").floatValue()).put("price_id", p.path("id").asInt());
            }
            if (price < carrier.path("minimum_price").floatValue()) throw Call.fail("TOO_LOW_PRICE");
        } else {
            throw Call.fail("INVALID_ITEMS_TYPE");
        }
        o.put("items_type", type).put("price", price);
        if ("zasilkovna".equals(carrier.path("special_type").asText())) {
            o.putArray("packeta_passwords").add(UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        }
        if (edited != null) {
            o.put("id", edited.path("id").asInt()).put("created", edited.path("created").asInt());
            edited.removeAll();
            edited.setAll(o);
        } else {
            c.store().insert("purchases", o);
        }
        for (int n = 1; c.file("photo_" + n) != null; n++) c.store().putImage("/purchases/" + o.path("id").asInt() + "_" + n + ".jpg", c.file("photo_" + n).data());
        return Call.map("prinovio_purchase", view(c, edited != null ? edited : o));
    }

    // Second-hand copies for sale.

    private static List<ObjectNode> copies(Call c, Predicate<ObjectNode> p) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode i : ShopModule.products(c.store())) {
            if (i.path("type").asText().equals("prinovio") && ShopModule.available(i) && p.test(i)) out.add(i);
        }
        return out;
    }

    private static ArrayNode details(List<ObjectNode> copies) {
        ArrayNode a = Store.array();
        for (ObjectNode i : copies) a.add(i.get("item"));
        return a;
    }

    private Object product(Call c) {
        ObjectNode copy = ShopModule.product(c.store(), "prinovio", Catalog.pathId(c));
        if (copy == null) throw Call.fail("NONEXISTENT");
        int bookId = copy.path("item").path("book_id").asInt();
        ObjectNode book = c.store().get("books", bookId);
        ObjectNode v = Store.object();
        v.set("shop_item_prinovio", copy.get("item"));
        v.set("book", book == null ? null : Catalog.book(c, book));
        List<ObjectNode> carriers = c.store().find("shop_carriers", o -> true);
        carriers.sort(Comparator.comparingDouble((ObjectNode o) -> o.path("price").asDouble()));
        if (!carriers.isEmpty()) v.set("cheapest_carrier", Store.view(carriers.get(0)).without("countries"));
        v.set("same_items", details(copies(c, i -> i != copy && i.path("item").path("book_id").asInt() == bookId)));
        v.set("related_items", details(copies(c, i -> {
            ObjectNode other = c.store().get("books", i.path("item").path("book_id").asInt());
            return i != copy && other != null && book != null && other.path("id").asInt() != bookId
                    && Catalog.hasAuthor(other, book.path("authors").path(0).path("id").asInt());
        })));
        return Call.map("prinovio_product_extended", v);
    }

    private Object search(Call c) {
        String text = c.param("text");
        int category = c.intParam("category", 0);
        List<ObjectNode> found = copies(c, i -> {
            ObjectNode b = c.store().get("books", i.path("item").path("book_id").asInt());
            if (text != null && !text.isBlank() && !Catalog.contains(i.path("item").path("name").asText() + " "
                    + i.path("item").path("authors").asText(), text)) return false;
            if (category == 0) return true;
            for (JsonNode cat : b == null ? Store.array() : b.path("categories")) {
                if (cat.path("id").asInt() == category) return true;
            }
            return false;
        });
        Comparator<ObjectNode> by = switch (String.valueOf(c.param("order"))) {
            case "alphabet" -> Comparator.comparing((ObjectNode i) -> Catalog.plain(i.path("item").path("name").asText()));
            case "price" -> Comparator.comparingDouble((ObjectNode i) -> i.path("item").path("price").asDouble());
            default -> Comparator.comparingInt((ObjectNode i) -> i.path("item").path("prinovio_product_id").asInt()).reversed();
        };
        found.sort(by);
        return Call.map("prinovio_products", details(Catalog.page(c, found)));
    }
}
