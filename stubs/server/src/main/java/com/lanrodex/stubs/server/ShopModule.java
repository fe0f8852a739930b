package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The stand-in server's /Shop endpoints. What the shop sells are the "shop_items" of the seed's
 * books, as the app reads them ({type audiolx|palmknihy|mlp_ebook|prinovio|book, shop_item_id,
 * item {...detail, price, cur}, files [{number, name, size, type}]}); a second-hand copy (prinovio)
 * is a single piece, no longer "is_active" once ordered. The cart lives in the app; an order saved
 * from it is "orders" {id, user, time, price, cur, is_paid, the billing and delivery params,
 * shop_items, carrier, delivery_point, pay_method, payment_link}. Carriers are "shop_carriers"
 * {id, name, special_type, price, pod_price, tracking_url, countries}, pick-up points
 * "delivery_points", discount coupons "coupons" {code, percent_value, minimal_order_price}.
 * Payment is an outside service that this server does not stand in for: an order stays unpaid
 * (is_paid "0") until a test sets it paid ({@code store.get("orders", id).put("is_paid", "1")}),
 * and only paid orders give access to bought files and invoices. A free order needs no payment.
 */
public class ShopModule implements Module {
    @Override
    public void register(Router r) {
        r.on("/Shop/GetCarriers", c -> Call.map("carriers", views(c.store().find("shop_carriers", inCountry(c)), ShopModule::carrier)));
        r.on("/Shop/GetZasilkovnaPoints", c -> {
            String text = c.param("text");
            return Call.map("delivery_points", views(c.store().find("delivery_points", p -> inCountry(c).test(p) && (text == null
                    || Catalog.contains(p.path("name").asText() + " " + p.path("street").asText() + " " + p.path("city").asText()
                    + " " + p.path("zip").asText(), text))), Store::view));
        });
        r.on("/Shop/VerifyCoupon", c -> {
            ObjectNode coupon = coupon(c, c.param("coupon_code"));
            float price = Float.parseFloat(String.valueOf(c.param("price")).replace(',', '.'));
            ObjectNode reply = Call.ok(Call.map("coupon", Store.view(coupon)));
            return price < coupon.path("minimal_order_price").floatValue() ? Catalog.withStatus(reply, "INVALID_MINIMAL_PRICE") : reply;
        });
        r.on("/Shop/GetLastAddress", c -> {
            List<ObjectNode> orders = c.userId() == 0 ? List.of() : myOrders(c, o -> true);
            if (orders.isEmpty()) throw Call.fail("NO_RESULT");
            return Call.map("order", orderView(orders.get(0)));
        });
        r.on("/Shop/SaveOrder", this::saveOrder);
        r.on("/Shop/GetMyOrders", c -> Call.map("orders", views(myOrders(c, o -> true), ShopModule::orderView)));
        r.on("/Shop/MyOrderDetail", c -> Call.map("order", orderView(myOrder(c))));
        r.on("/Shop/GetPaymentStatus", c -> {
            ObjectNode o = c.store().get("orders", Catalog.pathId(c));
            if (o == null || o.path("user").asInt() != c.userId()) return Call.map("string", "UNKNOWN");
            return Call.map("string", paid(o) ? "PAID" : o.path("cancelled").asBoolean() ? "CANCELLED" : "PENDING");
        });
        r.on("/Shop/BoughtItems", c -> {
            ArrayNode items = Store.array();
            for (ObjectNode o : myOrders(c, ShopModule::paid)) items.addAll((ArrayNode) o.get("shop_items"));
            return Call.map("shop_items", items);
        });
        r.on("/Shop/MyInvoices", this::invoices);
        r.on("/Shop/GetFiles", c -> {
            ObjectNode item = bought(c, i -> i.path("shop_item_id").asInt() == Catalog.pathId(c));
            ArrayNode files = Store.array();
            for (JsonNode f : item.path("files")) files.add(((ObjectNode) f.deepCopy()).put("link", file(c, item, f)));
            return Call.map("shop_item_files", files);
        });
        r.on("/Shop/GetPalmknihyLink", c -> {
            ObjectNode item = bought(c, i -> "palmknihy".equals(i.path("type").asText())
                    && i.path("item").path("merchant_palmknihy_id").asText().equals(c.param("item_id")));
            for (JsonNode f : item.path("files")) {
                if (f.path("type").asText().equals(c.param("item_format"))) return Call.map("string", file(c, item, f));
            }
            throw Call.fail("NO_RESULT");
        });
    }

    private static <T> ArrayNode views(List<ObjectNode> list, Function<ObjectNode, T> view) {
        ArrayNode a = Store.array();
        for (ObjectNode o : list) a.add(Store.JSON.valueToTree(view.apply(o)));
        return a;
    }

    private static Predicate<ObjectNode> inCountry(Call c) {
        String country = c.param("country");
        return o -> country == null || o.path("country").asText().equals(country) || has(o.path("countries"), country);
    }

    private static boolean has(JsonNode array, String value) {
        for (JsonNode v : array) {
            if (v.asText().equals(value)) return true;
        }
        return false;
    }

    private static ObjectNode carrier(ObjectNode stored) {
        ObjectNode v = Store.view(stored);
        v.remove("countries");
        return v;
    }

    private static ObjectNode coupon(Call c, String code) {
        ObjectNode coupon = code == null ? null : c.store().first("coupons", o -> o.path("code").asText().equalsIgnoreCase(code.trim()));
        if (coupon == null) throw Call.fail("INVALID_COUPON");
        return coupon;
    }

    // Products.

    /** The key of a shop item's detail id, the one an order names it by. */
    private static String idKey(String type) {
        return switch (type) {
            case "audiolx" -> "id";
            case "palmknihy" -> "merchant_palmknihy_id";
            case "prinovio" -> "prinovio_product_id";
            case "book" -> "product_book_id";
            default -> "mlp_ebook_id";
        };
    }

    /** Every shop item of every book. */
    static List<ObjectNode> products(Store s) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode b : s.all("books")) {
            for (JsonNode i : b.path("shop_items")) out.add((ObjectNode) i);
        }
        return out;
    }

    static ObjectNode product(Store s, String type, int id) {
        for (ObjectNode i : products(s)) {
            if (i.path("type").asText().equals(type) && i.path("item").path(idKey(type)).asInt() == id) return i;
        }
        return null;
    }

    /** Whether a second-hand copy is still for sale. */
    static boolean available(ObjectNode prinovio) {
        return prinovio != null && !"0".equals(prinovio.path("item").path("is_active").asText());
    }

    private static ObjectNode itemView(ObjectNode item) {
        ObjectNode v = item.deepCopy();
        v.remove("files");
        return v.put("quantity", 1);
    }

    // Orders.

    private static boolean paid(ObjectNode order) {
        return "1".equals(order.path("is_paid").asText());
    }

    private static List<ObjectNode> myOrders(Call c, Predicate<ObjectNode> filter) {
        int me = c.requireUser().path("id").asInt();
        List<ObjectNode> orders = c.store().find("orders", o -> o.path("user").asInt() == me && filter.test(o));
        orders.sort(Comparator.comparingInt((ObjectNode o) -> o.path("id").asInt()).reversed());
        return orders;
    }

    private static ObjectNode myOrder(Call c) {
        ObjectNode o = c.store().get("orders", Catalog.pathId(c));
        if (o == null || o.path("user").asInt() != c.requireUser().path("id").asInt()) throw Call.fail("NONEXISTENT");
        return o;
    }

    private static ObjectNode orderView(ObjectNode o) {
        ObjectNode v = Store.view(o);
        v.remove(List.of("user", "cancelled", "paid_time"));
        // The order's text columns come back empty, not absent, when the order was saved without them.
        for (String key : List.of("mail", "i_name", "i_street", "i_city", "i_zip", "i_country", "company_name", "company_ic", "company_dic", "pay_method")) {
            if (!v.hasNonNull(key)) v.put(key, "");
        }
        return v;
    }

    /** An item of the asking user's paid orders that passes the filter (its stored record, with files). */
    private static ObjectNode bought(Call c, Predicate<JsonNode> filter) {
        for (ObjectNode o : myOrders(c, ShopModule::paid)) {
            for (JsonNode i : o.path("shop_items")) {
                if (!filter.test(i)) continue;
                ObjectNode item = product(c.store(), i.path("type").asText(), i.path("item").path(idKey(i.path("type").asText())).asInt());
                if (item != null) return item;
            }
        }
        throw Call.fail("FORBIDDEN");
    }

    /** The download link of a bought file; the file is the seller's, kept under the image base. */
    private static String file(Call c, ObjectNode item, JsonNode f) {
        String path = "/files/" + item.path("shop_item_id").asInt() + "_" + f.path("number").asInt() + "." + f.path("type").asText();
        if (c.store().image(path) == null) c.store().putImage(path, f.path("name").asText().getBytes(StandardCharsets.UTF_8));
        return c.server().imageBaseUrl() + path;
    }

    private Object saveOrder(Call c) {
        List<ObjectNode> items = new ArrayList<>();
        boolean delivery = false;
        for (String entry : String.valueOf(c.param("items")).split("\\|")) {
            String[] parts = entry.split(";");
            ObjectNode item = parts.length < 2 ? null : product(c.store(), parts[0], Catalog.ids(parts[1]).stream().findFirst().orElse(0));
            if (item == null) throw Call.fail("INVALID_PRODUCTS");
            String type = item.path("type").asText();
            if (type.equals("prinovio") && !available(item)) throw Call.fail("UNAVAILABLE_PRODUCTS");
            delivery |= type.equals("prinovio") || type.equals("book");
            items.add(item);
        }
        String mail = c.param("mail");
        String name = c.param("i_name");
        if (mail == null || !mail.contains("@") || name == null || name.isBlank()) throw Call.fail("EMPTY_INPUT");
        String cur = items.get(0).path("item").path("cur").asText("czk");
        float percent = c.has("coupon_code") ? coupon(c, c.param("coupon_code")).path("percent_value").floatValue() : 0;
        float price = 0;
        for (ObjectNode item : items) {
            float p = item.path("item").path("price").floatValue() * (100 - percent) / 100;
            price += cur.equals("czk") ? Math.round(p) : Math.round(p * 100) / 100f;
        }
        if (c.has("coupon_code") && price < coupon(c, c.param("coupon_code")).path("minimal_order_price").floatValue()) {
            throw Call.fail("INVALID_COUPON");
        }
        ObjectNode o = Store.object().put("user", c.userId()).put("time", Store.now()).put("cur", cur).put("is_paid", "0");
        for (String key : List.of("mail", "i_name", "i_street", "i_city", "i_zip", "i_country", "note", "company_name", "company_ic", "company_dic")) {
            if (c.has(key)) o.put(key, c.param(key));
        }
        if (delivery) price += delivery(c, o);
        ArrayNode rows = o.putArray("shop_items");
        for (ObjectNode item : items) rows.add(itemView(item));
        o.put("price", price);
        c.store().insert("orders", o);
        for (ObjectNode item : items) {
            if (item.path("type").asText().equals("prinovio")) {
                ((ObjectNode) item.get("item")).put("is_active", "0");
                o.put("prinovio_process_state", "CREATED");
            }
        }
        if (price == 0) {
            o.put("is_paid", "1").put("paid_time", Store.now());
        } else if (!"pod".equals(o.path("pay_method").asText())) {
            o.put("payment_link", c.server().baseUrl() + "/payment/" + o.path("id").asInt());
        }
        return Call.map("order", orderView(o));
    }

    /** Puts the delivery params on the order; returns the delivery and cash-on-delivery fees. */
    private static float delivery(Call c, ObjectNode o) {
        String phone = Users.normalizePhone(c.param("phone"));
        if (phone.length() < 9) throw Call.fail("INVALID_PHONE");
        ObjectNode carrier = c.store().get("shop_carriers", c.intParam("delivery_method", 0));
        if (carrier == null) throw Call.fail("EMPTY_INPUT");
        o.put("phone", c.param("phone")).put("d_name", c.param("d_name"));
        o.set("carrier", carrier(carrier));
        String type = carrier.path("special_type").asText();
        if (type.equals("zasilkovna")) {
            ObjectNode point = c.store().get("delivery_points", c.intParam("delivery_point_id", 0));
            if (point == null) throw Call.fail("EMPTY_INPUT");
            o.put("delivery_point_id", point.path("id").asInt());
            o.set("delivery_point", Store.view(point));
        } else if (type.equals("address")) {
            for (String key : List.of("d_street", "d_city", "d_zip", "d_country")) {
                if (c.param(key) == null || c.param(key).isBlank()) throw Call.fail("EMPTY_INPUT");
                o.put(key, c.param(key));
            }
        }
        boolean pod = "1".equals(c.param("is_pod"));
        float podPrice = pod ? carrier.path("pod_price").floatValue() : 0;
        o.put("delivery_price", carrier.path("price").floatValue()).put("payment_price", podPrice).put("pay_method", pod ? "pod" : "online");
        return carrier.path("price").floatValue() + podPrice;
    }

    private Object invoices(Call c) {
        ArrayNode invoices = Store.array();
        for (ObjectNode o : myOrders(c, ShopModule::paid)) {
            int id = o.path("id").asInt();
            String number = String.format("%08d", id);
            String path = "/invoices/" + number + ".txt";
            if (c.store().image(path) == null) {
                c.store().putImage(path, ("Invoice " + number + "\nOrder " + id + "\n" + o.path("i_name").asText() + "\n"
                        + o.path("price").floatValue() + " " + o.path("cur").asText() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            invoices.add(Store.object().put("id", id).put("create_date", o.path("paid_time").asInt(o.path("time").asInt()))
                    .put("cur", o.path("cur").asText()).put("number", number).put("order_id", String.valueOf(id))
                    .put("price", o.path("price").floatValue()).put("detail_link", c.server().imageBaseUrl() + path));
        }
        return Call.map("invoices", invoices);
    }
}
