// Stand-in for the host (the game), written from the mod's callers: a player, on either side.
package net.minecraft;

public class class_1657 extends class_1309 {
}
