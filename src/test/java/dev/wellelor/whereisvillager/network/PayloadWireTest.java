/*
 * Sends each of the five payloads through its CODEC over a fresh Unpooled buffer and checks that
 * it comes back equal. It then feeds hand-built bytes to check that the snapshot and tracking
 * decoders refuse bad counts and a bad location state. Finally it checks that the tracking encoder
 * refuses more than four entries. Payloads with fields are compared by equals; the two empty ones
 * only by type.
 */
package dev.wellelor.whereisvillager.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload.Location;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

class PayloadWireTest {
    private static final UUID ID = UUID.randomUUID();

    @Test
    void everyPayloadComesBackAsWritten() {
        // The entries cover all three location kinds, a name outside ASCII, negative and far
        // coordinates, and an empty name.
        LocatorSnapshotPayload snapshot = new LocatorSnapshotPayload(List.of(
                new LocatorSnapshotPayload.Entry(ID, "minecraft:farmer", "小明", new class_2338(-3, 70, 12),
                        Location.valid(new class_2338(1, 2, 3)), Location.pending(new class_2338(-400, 64, 900)), 17, 7),
                new LocatorSnapshotPayload.Entry(UUID.randomUUID(), "minecraft:none", "", class_2338.field_10980,
                        Location.none(), Location.none(), 0, 0)));
        TrackingUpdatePayload update = new TrackingUpdatePayload(List.of(
                new TrackingUpdatePayload.Entry(ID, "Bob", true, 10.5, -3.25, 11),
                new TrackingUpdatePayload.Entry(UUID.randomUUID(), "", false, 0.0, 0.0, -1)));

        assertEquals(snapshot, roundTrip(LocatorSnapshotPayload.CODEC, snapshot));
        assertEquals(update, roundTrip(TrackingUpdatePayload.CODEC, update));
        assertEquals(new TrackVillagerPayload(ID, false), roundTrip(TrackVillagerPayload.CODEC, new TrackVillagerPayload(ID, false)));
        assertInstanceOf(ClearTrackingPayload.class, roundTrip(ClearTrackingPayload.CODEC, new ClearTrackingPayload()));
        assertInstanceOf(RefreshSnapshotPayload.class, roundTrip(RefreshSnapshotPayload.CODEC, new RefreshSnapshotPayload()));
    }

    @Test
    void badCountsAndCoordinateStatesAreRejected() {
        // The buffer holds only a count; -1 and 16,385 are both refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> LocatorSnapshotPayload.CODEC.decode(buffer().method_10804(-1)));
        assertThrows(IllegalArgumentException.class, () -> LocatorSnapshotPayload.CODEC.decode(buffer().method_10804(16_385)));
        // Five is above the tracking limit of four, so it is refused on decode as it is on encode.
        assertThrows(IllegalArgumentException.class, () -> TrackingUpdatePayload.CODEC.decode(buffer().method_10804(5)));

        // Writes one entry's fields up to its position and then 3 where the first location's state
        // goes, a value the decoder refuses.
        class_9129 badState = buffer().method_10804(1).method_10797(ID).method_10788("minecraft:farmer", 64)
                .method_10788("", 256).method_10807(class_2338.field_10980).method_52997(3);
        assertThrows(IllegalArgumentException.class, () -> LocatorSnapshotPayload.CODEC.decode(badState));
    }

    @Test
    void moreThanFourTrackingEntriesAreRefusedOnEncode() {
        TrackingUpdatePayload five = new TrackingUpdatePayload(
                Collections.nCopies(5, new TrackingUpdatePayload.Entry(ID, "", false, 0.0, 0.0, -1)));
        assertThrows(IllegalArgumentException.class, () -> TrackingUpdatePayload.CODEC.encode(buffer(), five));
    }

    private static class_9129 buffer() {
        return new class_9129(Unpooled.buffer());
    }

    private static <T> T roundTrip(class_9139<class_9129, T> codec, T payload) {
        // Encodes and decodes through the same buffer, so decoding reads exactly the bytes just
        // written.
        class_9129 buffer = buffer();
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }
}
