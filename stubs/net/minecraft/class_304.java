// Stand-in for the host (the game), written from the mod's callers: a key binding that can be bound
// to a key and pressed; each press counts once.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private int key;
    private int presses;

    public class_304(String translationKey, int key, class_11900 category) {
        this.translationKey = translationKey;
        this.key = key;
    }

    public boolean method_1436() {
        if (this.presses == 0) {
            return false;
        }
        this.presses--;
        return true;
    }

    public String translationKey() {
        return this.translationKey;
    }

    /** -1 when unbound. */
    public int key() {
        return this.key;
    }

    public void bind(int key) {
        this.key = key;
    }

    public void press(int key) {
        if (key != -1 && key == this.key) {
            this.presses++;
        }
    }

    public record class_11900(class_2960 id) {
        public static final class_11900 field_62556 = new class_11900(class_2960.method_60655("minecraft", "misc"));
    }
}
