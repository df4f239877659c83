// Stand-in for the host (the game), written from the mod's callers: the result of using an item.
package net.minecraft;

public enum class_1269 {
    /** Success. */
    field_5812,
    PASS
}
