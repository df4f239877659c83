/*
 * Defines a payload with no fields whose only content is its type id "clear_tracking";
 * VillagerTrackingService answers it by dropping the sender's tracked set and sending back an
 * empty tracking update.
 */
package dev.wellelor.whereisvillager.network;

import dev.wellelor.whereisvillager.WelleLorEntry;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ClearTrackingPayload() implements class_8710 {
    public static final class_8710.class_9154<ClearTrackingPayload> TYPE = new class_8710.class_9154<>(WelleLorEntry.id("clear_tracking"));
    public static final class_9139<class_9129, ClearTrackingPayload> CODEC = new class_9139<>() {
        @Override
        public ClearTrackingPayload decode(class_9129 buffer) {
            return new ClearTrackingPayload();
        }

        // Nothing is written, so decode has nothing to read and simply builds a new instance.
        @Override
        public void encode(class_9129 buffer, ClearTrackingPayload payload) {
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
