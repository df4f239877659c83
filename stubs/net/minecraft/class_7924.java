// Stand-in for the host (the game), written from the mod's callers: the keys of the game's registries.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.of("root", "item");

    private class_7924() {
    }
}
