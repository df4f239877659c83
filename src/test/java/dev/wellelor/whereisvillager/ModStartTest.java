/*
 * Launches the shared test game and checks what the mod's start-up left registered. It checks the
 * locator book under its namespaced id, with a stack limit of one, as the whole entry list built
 * for class_7706.field_41060. It also checks the three client-to-server and two server-to-client
 * payload ids, and that a server receiver exists for each client-to-server id.
 */
package dev.wellelor.whereisvillager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void registersTheBookInToolsAndThePayloadsWithTheirReceivers() throws Exception {
        // The name picks the game directory only on the first start in this JVM; any later start
        // reuses that game.
        TestGame.start("mod-start");

        class_1792 book = class_7923.field_41178.get(WelleLorEntry.id("villager_locator_book"));
        assertSame(WelleLorEntry.VILLAGER_LOCATOR_BOOK, book);
        assertEquals("whereisvillager:villager_locator_book", book.registryKey().value().toString());
        assertEquals(1, book.maxCount());
        assertEquals(List.of(book), ItemGroupEvents.buildEntries(class_7706.field_41060));

        Set<?> clientToServer = Set.of(WelleLorEntry.id("track_villager"), WelleLorEntry.id("clear_tracking"),
                WelleLorEntry.id("refresh_snapshot"));
        assertEquals(clientToServer, PayloadTypeRegistry.playC2S().ids());
        assertEquals(Set.of(WelleLorEntry.id("villager_snapshot"), WelleLorEntry.id("tracking_update")),
                PayloadTypeRegistry.playS2C().ids());
        // A receiver for a type not yet registered would have failed the launch.
        assertEquals(clientToServer, ServerPlayNetworking.receivers());
    }
}
