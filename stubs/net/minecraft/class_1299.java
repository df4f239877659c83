// Stand-in for the host (the game), written from the mod's callers: an entity type.
package net.minecraft;

public record class_1299<T>(Class<T> type) {
    public static final class_1299<class_1646> field_6077 = new class_1299<>(class_1646.class);
}
