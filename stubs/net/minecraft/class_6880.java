// Stand-in for the host (the game), written from the mod's callers: a registry entry with its key.
package net.minecraft;

public record class_6880<T>(class_5321<T> key, T comp_349) {
    public boolean method_40225(class_5321<T> other) {
        return this.key.equals(other);
    }

    public String method_55840() {
        return this.key.value().toString();
    }
}
