// Stand-in for the host (the game), written from the mod's callers: the kinds of brain memory.
package net.minecraft;

public final class class_4140<T> {
    /** The villager's home (bed). */
    public static final class_4140<class_4208> field_18438 = new class_4140<>();
    /** The villager's job site. */
    public static final class_4140<class_4208> field_18439 = new class_4140<>();

    private class_4140() {
    }
}
