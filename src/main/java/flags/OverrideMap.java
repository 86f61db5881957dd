package flags;

import java.util.Map;

/** Flag overrides: package name to flag name to value. */
public final class OverrideMap {
    private final Map<String, Map<String, String>> overrides;

    public OverrideMap(Map<String, Map<String, String>> overrides) {
        // Keeps the given map itself, so later changes to it show through.
        this.overrides = overrides;
    }

    /** Returns the value of a package's flag, or null when it has no override. */
    public String get(String packageName, String flagName) {
        Map<String, String> flags = overrides.get(packageName);
        // An unknown package and an unknown flag both give null.
        return flags == null ? null : flags.get(flagName);
    }
}
