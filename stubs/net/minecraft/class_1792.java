// Stand-in for the host (the game), written from the mod's callers: an item and its settings.
package net.minecraft;

public class class_1792 {
    private final class_1793 settings;

    public class_1792(class_1793 settings) {
        this.settings = settings;
    }

    /** Using the item in a hand. */
    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        return class_1269.PASS;
    }

    public class_5321<class_1792> registryKey() {
        return this.settings.registryKey;
    }

    public int maxCount() {
        return this.settings.maxCount;
    }

    public static class class_1793 {
        private class_5321<class_1792> registryKey;
        private int maxCount = 64;

        public class_1793 method_63686(class_5321<class_1792> registryKey) {
            this.registryKey = registryKey;
            return this;
        }

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }
}
