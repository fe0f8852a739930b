package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in of the app's backend server (its real one can't be had here): a small HTTP server on
 * the loopback address, keeping its state in memory ({@link Store}, from seed.json) and answering
 * the app's endpoints ("/Controller/Action") with the JSON envelope the app parses. The app reaches
 * it through its API base URL setting ({@link #baseUrl}) and its image base URL setting
 * ({@link #imageBaseUrl}). Started by the tests on a free port, or by {@link #main} on a given one.
 */
public class Server {
    public static final int DEFAULT_PORT = 8765;

    /** Every area of endpoints, one line each. */
    private static List<Module> modules() {
        List<Module> m = new ArrayList<>();
        m.add(new AccountModule());
        m.add(new UsersModule());
        m.add(new MailModule());
        m.add(new FeedModule());
        m.add(new SearchModule());
        m.add(new ArticlesModule());
        m.add(new BooksModule());
        m.add(new AuthorsModule());
        m.add(new PublishersModule());
        m.add(new BooklistsModule());
        m.add(new ForumModule());
        m.add(new ClubModule());
        m.add(new BazaarModule());
        m.add(new ShopModule());
        m.add(new PrinovioModule());
        return m;
    }

    private final HttpServer http;
    private volatile Store store = new Store();
    private final Router router = new Router();

    private Server(int port) throws IOException {
        for (Module module : modules()) module.register(router);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with a fresh seeded store; port 0 takes any free port. */
    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base URL: endpoints are this plus "/Controller/Action". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The image base URL: images are this plus "/books/3.jpg", "/users/1.jpg", ... */
    public String imageBaseUrl() {
        return baseUrl() + "/img";
    }

    public Store store() {
        return store;
    }

    /** Goes back to the seed data, so that each test starts from the same state. */
    public void reset() {
        store = new Store();
    }

    public void stop() {
        http.stop(0);
    }

    /** Start command: port from the first argument (default {@value #DEFAULT_PORT}). */
    public static void main(String[] args) {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server at " + s.baseUrl() + " (images at " + s.imageBaseUrl() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/img/")) {
                byte[] image = store.image(path.substring(4));
                reply(ex, image == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                        image == null ? new byte[0] : image);
                return;
            }
            Map.Entry<Handler, Integer> route = router.find(path);
            if (route == null) {
                System.err.println("stand-in server: no endpoint " + path);
                reply(ex, 404, Call.error("NONEXISTENT"));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Call call = new Call(this, ex, path.substring(route.getValue()), body);
            ObjectNode user = call.user();
            if (user != null) user.put("last_action", Store.now());
            JsonNode out;
            try {
                Object result = route.getKey().handle(call);
                out = result instanceof JsonNode ? (JsonNode) result
                        : Call.ok(result == null ? Map.of() : (Map<String, ?>) result);
            } catch (Call.Fail f) {
                out = Call.error(f.status);
            } catch (Exception e) {
                e.printStackTrace();
                out = Call.error("ERROR");
            }
            if (call.newToken() != null) {
                ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + call.newToken() + "; Path=/");
            }
            reply(ex, 200, out);
        }
    }

    private static void reply(HttpExchange ex, int code, JsonNode json) throws IOException {
        reply(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
