/*
 * Carries the server's report on the villagers a player tracks, each entry with an id, a name, an
 * available flag, x and z as doubles and an integer distance. Both encode and decode enforce a cap
 * of four entries, equal to VillagerTrackingService.MAX_TRACKED. readEntry consumes fields in the
 * same order writeEntry writes them.
 */
package dev.wellelor.whereisvillager.network;

import dev.wellelor.whereisvillager.WelleLorEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TrackingUpdatePayload(List<Entry> entries) implements class_8710 {
    /**
     * Kept equal to VillagerTrackingService.MAX_TRACKED; eviction there holds each tracked set at
     * four or fewer, so updates built from those sets pass encode's check.
     */
    public static final int MAX_ENTRIES = 4;
    public static final class_8710.class_9154<TrackingUpdatePayload> TYPE = new class_8710.class_9154<>(WelleLorEntry.id("tracking_update"));
    public static final class_9139<class_9129, TrackingUpdatePayload> CODEC = new class_9139<>() {
        @Override
        public TrackingUpdatePayload decode(class_9129 buffer) {
            int size = buffer.method_10816();
            if (size < 0 || size > MAX_ENTRIES) {
                throw new IllegalArgumentException("Invalid tracking update size: " + size);
            }

            List<Entry> entries = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                entries.add(readEntry(buffer));
            }
            return new TrackingUpdatePayload(entries);
        }

        @Override
        public void encode(class_9129 buffer, TrackingUpdatePayload payload) {
            // This throws before the count is written, so an oversized list leaves nothing partial
            // in the buffer.
            if (payload.entries().size() > MAX_ENTRIES) {
                throw new IllegalArgumentException("Too many tracked villagers: " + payload.entries().size());
            }

            buffer.method_10804(payload.entries().size());
            for (Entry entry : payload.entries()) {
                writeEntry(buffer, entry);
            }
        }
    };

    public TrackingUpdatePayload {
        entries = List.copyOf(entries);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Arguments are evaluated left to right, so the reads happen in declaration order: id, name,
     * available, x, z, distance, matching writeEntry.
     */
    private static Entry readEntry(class_9129 buffer) {
        return new Entry(
                buffer.method_10790(),
                buffer.method_10800(256),
                buffer.readBoolean(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readInt()
        );
    }

    private static void writeEntry(class_9129 buffer, Entry entry) {
        buffer.method_10797(entry.villagerId());
        buffer.method_10788(entry.customName(), 256);
        buffer.method_52964(entry.available());
        buffer.method_52940(entry.x());
        buffer.method_52940(entry.z());
        buffer.method_53002(entry.distance());
    }

    /**
     * VillagerTrackingService sends available as false with x and z of 0.0 and distance -1 when
     * the villager is not found or is in another level, so the coordinates mean something only
     * when available is true.
     */
    public record Entry(UUID villagerId, String customName, boolean available, double x, double z, int distance) {
    }
}
