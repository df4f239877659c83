// Stand-in for the host (the game), written from the mod's callers: block tags.
package net.minecraft;

public final class class_3481 {
    public static final class_2960 field_16443 = class_2960.method_60655("minecraft", "beds");

    private class_3481() {
    }
}
