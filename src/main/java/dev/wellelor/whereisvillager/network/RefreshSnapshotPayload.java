/*
 * Defines an empty request payload with type id "refresh_snapshot"; VillagerSnapshotService
 * replies to it by building a fresh LocatorSnapshotPayload for the sending player and sending it
 * back.
 */
package dev.wellelor.whereisvillager.network;

import dev.wellelor.whereisvillager.WelleLorEntry;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RefreshSnapshotPayload() implements class_8710 {
    public static final class_8710.class_9154<RefreshSnapshotPayload> TYPE = new class_8710.class_9154<>(WelleLorEntry.id("refresh_snapshot"));
    public static final class_9139<class_9129, RefreshSnapshotPayload> CODEC =
            new class_9139<>() {
                // With no fields, encoding writes nothing and decoding reads nothing.
                @Override
                public RefreshSnapshotPayload decode(class_9129 buffer) {
                    return new RefreshSnapshotPayload();
                }

                @Override
                public void encode(class_9129 buffer, RefreshSnapshotPayload payload) {
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
