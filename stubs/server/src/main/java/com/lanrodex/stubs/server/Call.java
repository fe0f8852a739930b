package com.lanrodex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to an endpoint: its params (URL query, urlencoded form, multipart text fields),
 * uploaded files (multipart file parts), the path past "/Controller/Action" ({@link #suffix}), and
 * the session user (token from the PHPSESSID cookie or the User-Token header). The static helpers
 * build the reply envelope {@code {"info":{"status":WORD,...}, payload keys...}} that the app parses
 * into ResponseObject; status words are those of the app's Info.setStatus.
 */
public class Call {
    /** An uploaded file part. */
    public record Upload(String fileName, String contentType, byte[] data) {}

    /** Thrown to end a call with an error status word. */
    public static class Fail extends RuntimeException {
        public final String status;

        public Fail(String status) {
            super(status);
            this.status = status;
        }
    }

    private final Server server;
    private final HttpExchange exchange;
    private final String suffix;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();
    private final String token;
    private String newToken;

    Call(Server server, HttpExchange exchange, String suffix, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        // A path keeps "+" as it is (only a query turns it into a space).
        this.suffix = decode((suffix.startsWith("/") ? suffix.substring(1) : suffix).replace("+", "%2B"));
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        this.token = readToken();
    }

    public Server server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** The path past "/Controller/Action", without its leading slash ("" if none). */
    public String suffix() {
        return suffix;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The first value of a param, or null. */
    public String param(String name) {
        List<String> v = params(name);
        return v.isEmpty() ? null : v.get(0);
    }

    /** Every value of a param; "ids" also finds "ids[]". */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        if (v == null) v = params.get(name + "[]");
        return v == null ? List.of() : v;
    }

    public boolean has(String name) {
        return !params(name).isEmpty();
    }

    public int intParam(String name, int def) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Upload file(String name) {
        return files.get(name);
    }

    /** The session token the request carries, or null. */
    public String token() {
        return token;
    }

    /** The logged-in user, or null. */
    public ObjectNode user() {
        return store().sessionUser(token);
    }

    public int userId() {
        ObjectNode u = user();
        return u == null ? 0 : u.path("id").asInt();
    }

    /** The logged-in user; without one the call ends with NOT_AUTHORIZED. */
    public ObjectNode requireUser() {
        ObjectNode u = user();
        if (u == null) throw fail("NOT_AUTHORIZED");
        return u;
    }

    /** Opens a session for the user, also sent back as the PHPSESSID cookie; returns its token. */
    public String logIn(int userId) {
        newToken = store().newSession(userId);
        return newToken;
    }

    String newToken() {
        return newToken;
    }

    // Replies.

    public static Fail fail(String status) {
        return new Fail(status);
    }

    /** An envelope with the given status word and no payload. */
    public static ObjectNode error(String status) {
        ObjectNode r = Store.object();
        r.putObject("info").put("status", status);
        return r;
    }

    /** An OK envelope with the payload's keys; a payload key "info" (a map) adds keys to info. */
    public static ObjectNode ok(Map<String, ?> payload) {
        ObjectNode r = error("OK");
        for (Map.Entry<String, ?> e : payload.entrySet()) {
            JsonNode v = Store.JSON.valueToTree(e.getValue());
            if (e.getKey().equals("info") && v instanceof ObjectNode) {
                ((ObjectNode) v).put("status", "OK");
                r.set("info", v);
            } else {
                r.set(e.getKey(), v);
            }
        }
        return r;
    }

    /** An OK envelope whose info has the subtype's "type" and its "data". */
    public static ObjectNode ok(String infoType, Object infoData, Map<String, ?> payload) {
        ObjectNode r = ok(payload);
        ObjectNode info = (ObjectNode) r.get("info");
        info.put("type", infoType);
        if (infoData != null) info.set("data", Store.JSON.valueToTree(infoData));
        return r;
    }

    /** A map of keys and values in order (values may be null): map("users", list, "int", 3). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    // Parsing.

    private String readToken() {
        String t = header("User-Token");
        if (t != null && !t.isEmpty()) return t;
        for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("PHPSESSID=")) return p.substring(10);
            }
        }
        return null;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** URL-decodes, keeping the text as it is where it isn't valid encoding (the app appends raw). */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        // ISO-8859-1 maps bytes to chars one to one, so file bytes survive the string search.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerValue(head, "name");
            if (name == null) continue;
            String fileName = headerValue(head, "filename");
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                String type = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                files.put(name, new Upload(fileName, type, data));
            } else {
                add(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String head, String key) {
        String marker = " " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + marker.length();
        return head.substring(start, head.indexOf('"', start));
    }
}
