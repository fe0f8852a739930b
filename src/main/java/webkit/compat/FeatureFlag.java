/*
 * Named flags with an id, in two kinds, each recorded in a shared static set as it is constructed.
 */
package webkit.compat;

import java.util.HashSet;
import java.util.Set;

public abstract class FeatureFlag {
    /**
     * Every constructed flag is added here; equals is not overridden, so two flags with the same
     * name and id are both kept.
     */
    private static final Set registry = new HashSet();
    private final String name;
    private final String id;

    public static class ExperimentFlag extends FeatureFlag {
        ExperimentFlag(String name, String id) {
            super(name, id);
        }
    }

    public static class BasicFlag extends FeatureFlag {
        BasicFlag(String name, String id) {
            super(name, id);
        }
    }

    FeatureFlag(String name, String id) {
        this.name = name;
        this.id = id;
        registry.add(this);
    }
}
