// Stand-in for the host (the game), written from the mod's callers: the hand that holds an item.
package net.minecraft;

public enum class_1268 {
    MAIN_HAND
}
