// Stand-in for the host (the game), written from the mod's callers: a villager profession and the
// workstation (point-of-interest type) it holds.
package net.minecraft;

import java.util.function.Predicate;

public record class_3852(Predicate<class_2960> comp_819) {
    /** The key of no profession. */
    public static final class_5321<class_3852> field_17051 = class_5321.of("villager_profession", "none");
    public static final class_6880<class_3852> NONE = entry("none");
    public static final class_6880<class_3852> FARMER = entry("farmer");
    public static final class_6880<class_3852> LIBRARIAN = entry("librarian");
    public static final class_6880<class_3852> ARMORER = entry("armorer");

    /** A workstation's point-of-interest type has the id of its profession; none holds none. */
    private static class_6880<class_3852> entry(String path) {
        class_2960 workstation = class_2960.method_60655("minecraft", path);
        return new class_6880<>(class_5321.of("villager_profession", path),
                new class_3852(poi -> !path.equals("none") && poi.equals(workstation)));
    }
}
