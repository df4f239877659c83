/*
 * Tracks one villager ten blocks east and one ten blocks west of the player, then checks the HUD
 * text and compass markers for two facings. It also checks that an open screen hides the compass,
 * that a villager moved to another world reads as unavailable, and how favourites end up. Markers
 * are found by fill colour and compared with x 320, the middle of the 640-wide client.
 */
package dev.wellelor.whereisvillager.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.wellelor.whereisvillager.TestGame;
import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;

import net.minecraft.class_1646;
import net.minecraft.class_332;
import net.minecraft.class_3852;
import org.junit.jupiter.api.Test;

class HudTest {
    @Test
    void drawsEachTrackedVillagerWithArrowDistanceAndCompassWhileNoScreenIsOpen() throws Exception {
        TestGame game = TestGame.start("hud");
        FavoriteVillagerStore favorites = FavoriteVillagerStore.getInstance();
        // Yaw 180 is the facing the comment below calls north; yaw 0 later turns the compass to E
        // S W.
        game.player.setYaw(180.0F);
        class_1646 east = game.villager(class_3852.FARMER, null, 10, 0);
        class_1646 west = game.villager(class_3852.LIBRARIAN, "West", -10, 0);
        game.useBook();
        game.client.method_1507(null);
        favorites.toggle(west.method_5667());
        game.last(LocatorSnapshotPayload.class).entries().forEach(VillagerTrackingManager::track);
        game.server.tick();

        // Facing north, the villager to the east is on the player's right and the one to the west on the left.
        class_332 hud = game.client.render();
        // Each tracked villager gives a line of name, arrow and distance, followed by its own
        // compass line; the unnamed farmer is shown as Farmer.
        assertEquals("Farmer → 10 blocks\nW  N  E\nWest ← 10 blocks\nW  N  E", hud.print());
        assertTrue(markerX(hud, 0xFFE6B35A) > 320);
        assertTrue(markerX(hud, 0xFF7ED6A5) < 320);
        game.player.setYaw(0.0F);
        hud = game.client.render();
        assertEquals("Farmer ← 10 blocks\nE  S  W\nWest → 10 blocks\nE  S  W", hud.print());
        assertTrue(markerX(hud, 0xFFE6B35A) < 320);
        // East was never passed to favorites.toggle, yet it counts as a favourite once it has been
        // tracked.
        assertTrue(favorites.isFavorite(east.method_5667()));

        game.useBook();
        // While a screen is open the compass text is not drawn.
        assertFalse(game.frame().contains("  N  "));
        game.client.method_1507(null);

        game.server.overworld().removeEntity(east);
        game.server.nether().addEntity(east);
        game.server.tick();
        // After moving to the nether and one server tick, east stays tracked, but its line reads
        // unavailable.
        assertTrue(game.frame().contains("Farmer ? unavailable"), game.frame());

        game.last(LocatorSnapshotPayload.class).entries().forEach(VillagerTrackingManager::toggle);
        // Toggling both entries through the manager leaves east not a favourite and west still
        // one.
        assertFalse(favorites.isFavorite(east.method_5667()));
        assertTrue(favorites.isFavorite(west.method_5667()));
    }

    /** The x of the compass marker drawn in a tracked villager's colour. */
    private static int markerX(class_332 hud, int color) {
        // Takes the first fill in that colour and adds 2 to its left edge; an earlier fill of the
        // same colour would be picked instead.
        return hud.fills().stream().filter(fill -> fill.color() == color).findFirst().orElseThrow().x1() + 2;
    }
}
