package com.lanrodex.stubs.server;

/**
 * One endpoint. Returns the reply: a Map (payload keys of an OK reply), a JsonNode (the whole
 * envelope, e.g. from {@link Call#ok} or {@link Call#error}) or null (an OK reply with no payload).
 * Throwing {@link Call.Fail} (see {@link Call#fail}) replies with that status word.
 */
public interface Handler {
    Object handle(Call c) throws Exception;
}
