package com.lanrodex.stubs.server;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints by "/Controller/Action" (matched without regard to case). A request path may go on past
 * the action ("/Account/VerifyNumber/1234"): that rest is {@link Call#suffix()}.
 */
public class Router {
    private final Map<String, Handler> handlers = new HashMap<>();

    public Router on(String path, Handler h) {
        handlers.put(path.toLowerCase(Locale.ROOT), h);
        return this;
    }

    /** The handler of a request path and the index where its suffix starts, or null. */
    Map.Entry<Handler, Integer> find(String path) {
        int first = path.indexOf('/', 1);
        if (first < 0) return null;
        int second = path.indexOf('/', first + 1);
        int end = second < 0 ? path.length() : second;
        Handler h = handlers.get(path.substring(0, end).toLowerCase(Locale.ROOT));
        return h == null ? null : Map.entry(h, end);
    }
}
