/*
 * Turns lookups that may return null into lookups with a fallback. A null key and a null result
 * both yield the caller's fallback, and subclasses supply only the two raw lookup methods.
 */
package lookup;

public abstract class AbstractLookupMap implements LookupMap {
    
    @Override
    public Object getOrDefault(String languageName, Object defaultLanguage) {
        if (languageName == null) {
            return defaultLanguage;
        }
        Object lang = lookupByName(languageName);
        return lang != null ? lang : defaultLanguage;
    }
    
    public Object resolve(Object context, Object fallback) {
        if (context == null) {
            return fallback;
        }
        Object resolved = lookup(context);
        return resolved != null ? resolved : fallback;
    }
    
    protected abstract Object lookupByName(String name);
    
    protected abstract Object lookup(Object key);
}
