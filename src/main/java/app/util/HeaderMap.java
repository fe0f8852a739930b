/*
 * Contract for a multi-valued header store keyed by name, with a value list per key, bulk copying
 * from HeaderValues, and a frozen state reported by isFrozen.
 */
package app.util;

import java.util.List;
import java.util.Set;

public interface HeaderMap {

    void add(String key, String value);

    void clear();

    boolean contains(String key);

    Set entries();

    List getValues(String key);

    boolean isEmpty();

    boolean isFrozen();

    Set names();

    void putAll(HeaderValues map);

    void setValues(String key, Iterable values);
}
