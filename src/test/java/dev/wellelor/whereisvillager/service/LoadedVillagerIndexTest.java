/*
 * Checks the server's index of loaded villagers through VillagerSnapshotService. UUID lookups
 * follow entities added and removed, and killed villagers are not found. A villager moved to the
 * nether is still found but left out of the player's overworld snapshot. A world's map goes once
 * its last villager leaves, and all maps go when the server stops. loadedLevels reads the private
 * LOADED_VILLAGERS map by reflection to see those per-world maps.
 */
package dev.wellelor.whereisvillager.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.wellelor.whereisvillager.TestGame;
import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_3852;
import org.junit.jupiter.api.Test;

class LoadedVillagerIndexTest {
    @Test
    void followsLoadAndUnloadAndLeavesOutTheDeadAndTheMovedUntilTheServerStops() throws Exception {
        TestGame game = TestGame.start("index");
        class_1646 moved = game.villager(class_3852.FARMER, "Moved", 5, 0);
        class_1646 dead = game.villager(class_3852.FARMER, "Dead", 6, 0);
        class_1646 unloaded = game.villager(class_3852.FARMER, "Unloaded", 7, 0);
        class_1646 kept = game.villager(class_3852.FARMER, "Kept", 8, 0);
        assertSame(unloaded, VillagerSnapshotService.findLoadedVillager(unloaded.method_5667()));

        game.server.overworld().removeEntity(unloaded);
        // Killed without being removed from the world, yet the lookup below still returns null for
        // it.
        dead.kill();
        game.server.overworld().removeEntity(moved);
        game.server.nether().addEntity(moved);
        assertNull(VillagerSnapshotService.findLoadedVillager(unloaded.method_5667()));
        assertNull(VillagerSnapshotService.findLoadedVillager(dead.method_5667()));
        assertSame(moved, VillagerSnapshotService.findLoadedVillager(moved.method_5667()));
        // Only Kept is listed: Moved is found by lookup but is in another world than the player.
        assertEquals(List.of(kept.method_5667()), VillagerSnapshotService.createSnapshot(game.player).entries().stream()
                .map(LocatorSnapshotPayload.Entry::villagerId).toList());

        // The nether's map goes once its last villager unloads.
        game.server.nether().removeEntity(moved);
        assertFalse(loadedLevels().containsKey(game.server.nether()));

        // Stopping the server empties the whole index, so even Kept is no longer found.
        game.server.stop();
        assertNull(VillagerSnapshotService.findLoadedVillager(kept.method_5667()));
        assertEquals(Map.of(), loadedLevels());
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Map<UUID, class_1646>> loadedLevels() throws ReflectiveOperationException {
        var field = VillagerSnapshotService.class.getDeclaredField("LOADED_VILLAGERS");
        field.setAccessible(true);
        return (Map<Object, Map<UUID, class_1646>>) field.get(null);
    }
}
