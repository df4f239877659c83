// Stand-in for the host (the game), written from the mod's callers: a block state, with its block's
// tags and its point-of-interest type (null for none).
package net.minecraft;

import java.util.Set;

public record class_2680(String block, Set<class_2960> tags, class_2960 poiType) {
    public static final class_2680 AIR = new class_2680("air", Set.of(), null);
    public static final class_2680 RED_BED = new class_2680("red_bed", Set.of(class_3481.field_16443), null);
    public static final class_2680 COMPOSTER = workstation("composter", "farmer");
    public static final class_2680 LECTERN = workstation("lectern", "librarian");
    public static final class_2680 BLAST_FURNACE = workstation("blast_furnace", "armorer");

    private static class_2680 workstation(String block, String poiType) {
        return new class_2680(block, Set.of(), class_2960.method_60655("minecraft", poiType));
    }

    public boolean method_26164(class_2960 tag) {
        return this.tags.contains(tag);
    }
}
