// Stand-in for the host (the game), written from the mod's callers: a registry of values by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    /** Refuses a second value for one id. */
    public static <T> T method_39197(class_2378<T> registry, class_5321<T> key, T value) {
        if (registry.entries.putIfAbsent(key.value(), value) != null) {
            throw new IllegalStateException("Already registered: " + key.value());
        }
        return value;
    }

    public T get(class_2960 id) {
        return this.entries.get(id);
    }
}
