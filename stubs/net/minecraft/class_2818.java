// Stand-in for the host (the game), written from the mod's callers: a chunk of block states.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2818 {
    private final Map<class_2338, class_2680> states = new HashMap<>();

    public class_2680 method_8320(class_2338 pos) {
        return this.states.getOrDefault(pos, class_2680.AIR);
    }

    void set(class_2338 pos, class_2680 state) {
        this.states.put(pos, state);
    }
}
