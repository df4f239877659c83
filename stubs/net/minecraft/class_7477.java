// Stand-in for the host (the game), written from the mod's callers: point-of-interest types.
package net.minecraft;

import java.util.Optional;

public final class class_7477 {
    private class_7477() {
    }

    public static Optional<class_2960> method_43989(class_2680 state) {
        return Optional.ofNullable(state.poiType());
    }
}
