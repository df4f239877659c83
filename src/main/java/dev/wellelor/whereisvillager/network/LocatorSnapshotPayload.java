/*
 * Carries the villager snapshot that VillagerSnapshotService builds for one player. The snapshot
 * is a list of entries, each with a villager's id, profession, name, position, bed and job site
 * locations, distance and category bits. The codec writes a count followed by each entry.
 * readEntry and readLocation consume fields in exactly the order writeEntry and writeLocation emit
 * them, so any change to one side must be mirrored on the other. Each location starts with a
 * CoordinateState byte, and a position follows only for states other than NONE.
 */
package dev.wellelor.whereisvillager.network;

import dev.wellelor.whereisvillager.WelleLorEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record LocatorSnapshotPayload(List<Entry> entries) implements class_8710 {
    /**
     * This bound is checked only when decoding, so a bad count fails fast instead of sizing the
     * list and looping over it.
     */
    private static final int MAX_ENTRIES = 16_384;

    public static final class_8710.class_9154<LocatorSnapshotPayload> TYPE = new class_8710.class_9154<>(WelleLorEntry.id("villager_snapshot"));
    public static final class_9139<class_9129, LocatorSnapshotPayload> CODEC = new class_9139<>() {
        @Override
        public LocatorSnapshotPayload decode(class_9129 buffer) {
            int size = buffer.method_10816();
            // A count outside 0..16384 aborts decoding with an exception before the list is
            // allocated.
            if (size < 0 || size > MAX_ENTRIES) {
                throw new IllegalArgumentException("Invalid villager snapshot size: " + size);
            }

            List<Entry> entries = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                entries.add(readEntry(buffer));
            }
            return new LocatorSnapshotPayload(entries);
        }

        @Override
        public void encode(class_9129 buffer, LocatorSnapshotPayload payload) {
            // The count goes first so decode knows how many entries follow.
            buffer.method_10804(payload.entries().size());
            for (Entry entry : payload.entries()) {
                writeEntry(buffer, entry);
            }
        }
    };

    public enum CoordinateState {
        NONE(0),
        VALID(1),
        PENDING(2);

        /**
         * This is the byte sent for the state; writeLocation sends it and fromNetworkId maps it
         * back, so these numbers must stay stable and distinct.
         */
        private final int networkId;

        CoordinateState(int networkId) {
            this.networkId = networkId;
        }

        /**
         * Any value other than 0, 1 or 2 is rejected rather than defaulted, which stops decoding
         * of a malformed location.
         */
        private static CoordinateState fromNetworkId(int id) {
            return switch (id) {
                case 0 -> NONE;
                case 1 -> VALID;
                case 2 -> PENDING;
                default -> throw new IllegalArgumentException("Invalid coordinate state: " + id);
            };
        }
    }

    /**
     * Replaces the list with an unmodifiable copy, so later changes to the caller's list do not
     * reach the payload; List.copyOf also throws on a null list or a null entry.
     */
    public LocatorSnapshotPayload {
        entries = List.copyOf(entries);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Fields are read one for one in writeEntry's order, and the two strings use the same 64 and
     * 256 arguments that writeEntry passes.
     */
    private static Entry readEntry(class_9129 buffer) {
        UUID villagerId = buffer.method_10790();
        String professionId = buffer.method_10800(64);
        String customName = buffer.method_10800(256);
        class_2338 villagerPos = buffer.method_10811();
        Location bed = readLocation(buffer);
        Location jobSite = readLocation(buffer);
        int distance = buffer.method_10816();
        // Categories come back as an unsigned byte (0..255), which holds every combination of the
        // flags 1, 2 and 4, at most 7.
        int categories = buffer.readUnsignedByte();
        return new Entry(villagerId, professionId, customName, villagerPos, bed, jobSite, distance, categories);
    }

    private static void writeEntry(class_9129 buffer, Entry entry) {
        buffer.method_10797(entry.villagerId());
        buffer.method_10788(entry.professionId(), 64);
        buffer.method_10788(entry.customName(), 256);
        buffer.method_10807(entry.villagerPos());
        writeLocation(buffer, entry.bed());
        writeLocation(buffer, entry.jobSite());
        buffer.method_10804(entry.distance());
        buffer.method_52997(entry.categories());
    }

    private static Location readLocation(class_9129 buffer) {
        CoordinateState state = CoordinateState.fromNetworkId(buffer.readUnsignedByte());
        // A position is only sent when the state is not NONE
        return state == CoordinateState.NONE ? Location.none() : new Location(state, buffer.method_10811());
    }

    private static void writeLocation(class_9129 buffer, Location location) {
        buffer.method_52997(location.state().networkId);
        // Skipping the position for NONE keeps the stream aligned with readLocation, which reads a
        // position only for VALID and PENDING.
        if (location.state() != CoordinateState.NONE) {
            buffer.method_10807(location.pos());
        }
    }

    public record Entry(
            UUID villagerId,
            String professionId,
            String customName,
            class_2338 villagerPos,
            Location bed,
            Location jobSite,
            int distance,
            int categories
    ) {
        /**
         * A flag of 0 matches every entry; otherwise any shared bit counts, e.g. categories 3
         * (unemployed and wanderer) matches flag 2 but not flag 4.
         */
        public boolean isInCategory(int categoryFlag) {
            return categoryFlag == 0 || (categories & categoryFlag) != 0;
        }
    }

    /**
     * State says whether pos is meaningful; for NONE, pos holds class_2338.field_10980, which
     * writeLocation never sends.
     */
    public record Location(CoordinateState state, class_2338 pos) {
        public static Location none() {
            return new Location(CoordinateState.NONE, class_2338.field_10980);
        }

        public static Location valid(class_2338 pos) {
            return new Location(CoordinateState.VALID, pos.method_10062());
        }

        public static Location pending(class_2338 pos) {
            return new Location(CoordinateState.PENDING, pos.method_10062());
        }
    }
}
