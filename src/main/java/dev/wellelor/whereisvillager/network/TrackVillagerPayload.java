/*
 * Carries a player's request to start or stop tracking one villager by UUID;
 * VillagerTrackingService applies it through setTracking and answers with a tracking update.
 */
package dev.wellelor.whereisvillager.network;

import dev.wellelor.whereisvillager.WelleLorEntry;

import java.util.UUID;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TrackVillagerPayload(UUID villagerId, boolean tracking) implements class_8710 {
    public static final class_8710.class_9154<TrackVillagerPayload> TYPE = new class_8710.class_9154<>(WelleLorEntry.id("track_villager"));
    public static final class_9139<class_9129, TrackVillagerPayload> CODEC = new class_9139<>() {
        @Override
        public TrackVillagerPayload decode(class_9129 buffer) {
            // Java evaluates constructor arguments left to right, so the UUID is read before the
            // boolean, the same order encode writes them.
            return new TrackVillagerPayload(buffer.method_10790(), buffer.readBoolean());
        }

        @Override
        public void encode(class_9129 buffer, TrackVillagerPayload payload) {
            buffer.method_10797(payload.villagerId());
            buffer.method_52964(payload.tracking());
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
