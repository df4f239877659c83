// Stand-in for the host (the game), written from the mod's callers: the key of a value in a registry.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value(), value);
    }

    static <T> class_5321<T> of(String registry, String value) {
        return new class_5321<>(class_2960.method_60655("minecraft", registry), class_2960.method_60655("minecraft", value));
    }
}
