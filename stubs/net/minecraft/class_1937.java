// Stand-in for the host (the game), written from the mod's callers: a level; the server's levels are
// class_3218.
package net.minecraft;

public abstract class class_1937 {
}
