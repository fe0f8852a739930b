/*
 * Turns one reply body into the response object at construction and keeps it. A null object marks
 * the reply as corrupted, and every getter returns that same object cast to the caller's type.
 */
package parser;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;

import java.io.IOException;

import app.storage.LibraryCore;

/**
 * Parses a server reply with Jackson into the library's response class (LibraryCore's
 * getResponseClass, the app's ResponseObject). A body that does not parse is corrupted.
 */
public class ResponseParser {

    /**
     * One mapper is shared by all instances. Fields in the reply that the response class lacks are
     * skipped instead of failing the parse.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private BasicResponseObject responseObject;

    public ResponseParser(String json) {
        try {
            responseObject = (BasicResponseObject) mapper.readValue(json, LibraryCore.getInstance().getResponseClass());
        } catch (IOException | IllegalArgumentException e) {
            // The body "null" also leaves the object null, because readValue returns null for it.
            responseObject = null;
        }
    }

    public boolean isCorrupted() {
        return responseObject == null;
    }

    public boolean hasError() {
        return isCorrupted();
    }

    @SuppressWarnings("unchecked")
    public <T extends BasicResponseObject> T parse() {
        // This cast is unchecked, so a wrong T fails only where the caller uses the result. When
        // the reply is corrupted this returns null.
        return (T) responseObject;
    }

    public <T extends BasicResponseObject> T getResponseObject() {
        return parse();
    }

    public <T extends BasicResponseObject> T getResult() {
        return parse();
    }

    public <T extends BasicResponseObject> T getResponse() {
        return parse();
    }
}
