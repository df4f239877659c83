// Stand-in for the host (the game), written from the mod's callers: the creative tabs.
package net.minecraft;

public final class class_7706 {
    /** The Tools tab. */
    public static final class_5321<?> field_41060 = class_5321.of("item_group", "tools");

    private class_7706() {
    }
}
