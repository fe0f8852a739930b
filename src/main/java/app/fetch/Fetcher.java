/*
 * Contract for loading one kind of data: a Factory builds a Fetcher from the data object, codec
 * options and registry, and fetch returns the loaded result.
 */
package app.fetch;

import app.component.ComponentRegistry;
import app.request.CodecContext;

import kotlin.coroutines.Continuation;

public interface Fetcher {

    Object fetch(Continuation continuation);

    public interface Factory {

        Fetcher create(Object data, CodecContext options, ComponentRegistry registry);
    }
}
