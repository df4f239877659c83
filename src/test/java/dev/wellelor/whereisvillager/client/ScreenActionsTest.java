/*
 * Covers the screen's row actions in the shared game. Star buttons add and remove favourites saved
 * to whereisvillager-favorites.json. Selecting a row shows a tracking panel that starts or stops
 * tracking, and a double click starts it at once. Refresh takes a new snapshot while keeping the
 * same screen with its tab, sort and search.
 */
package dev.wellelor.whereisvillager.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.wellelor.whereisvillager.TestGame;
import dev.wellelor.whereisvillager.network.TrackingUpdatePayload;

import java.util.List;

import net.minecraft.Widget;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_342;
import net.minecraft.class_3852;
import net.minecraft.class_437;
import net.minecraft.class_4140;
import org.junit.jupiter.api.Test;

class ScreenActionsTest {
    @Test
    void starsToggleFavoritesKeptInTheOrderAddedUntilASortIsChosen() throws Exception {
        TestGame game = TestGame.start("screen-actions");
        class_1646 first = game.villager(class_3852.FARMER, "A", 10, 0);
        class_1646 second = game.villager(class_3852.FARMER, "B", 20, 0);
        game.useBook();
        // The ☆ widgets come in row order A then B; clicking B first makes the favourites order B
        // then A.
        List<Widget> stars = game.widgets("☆");
        game.click(stars.get(1));
        game.click(stars.get(0));
        // The list was taken before the clicks, so the same widget is relabelled rather than
        // replaced.
        assertEquals("★", stars.get(0).message().getString());
        assertTrue(game.read("whereisvillager-favorites.json").contains(second.method_5667().toString()));

        game.click("Favorites");
        // The Favorites tab keeps the order in which favourites were added until a sort is
        // clicked; Distance then puts A first.
        assertEquals(List.of("B", "A"), game.rows());
        game.click("Distance");
        assertEquals(List.of("A", "B"), game.rows());
        // The second filled star is B's; unstarring B drops it from the tab and from the file,
        // while A stays a favourite.
        game.click(game.widgets("★").get(1));
        assertEquals(List.of("A"), game.rows());
        assertFalse(game.read("whereisvillager-favorites.json").contains(second.method_5667().toString()));
        assertTrue(FavoriteVillagerStore.getInstance().isFavorite(first.method_5667()));
    }

    @Test
    void selectingARowLetsTheTrackingPanelStartAndStopTracking() throws Exception {
        TestGame game = TestGame.start("screen-actions");
        class_1646 first = game.villager(class_3852.FARMER, "A", 10, 0);
        class_1646 second = game.villager(class_3852.FARMER, "B", 20, 0);
        game.useBook();
        game.clickText("A (Farmer)", false);
        // A single click selects the row and shows the panel with the name and tracking status.
        assertTrue(game.frame().contains("A (Farmer)\n") && game.frame().contains("Status: not tracked"), game.frame());
        game.click("Start tracking");
        // Starting tracking closes the screen, and the server answers with an update naming A.
        assertNull(game.client.field_1755);
        assertTrue(VillagerTrackingManager.isTracked(first.method_5667()));
        assertEquals(first.method_5667(), game.last(TrackingUpdatePayload.class).entries().get(0).villagerId());

        game.useBook();
        class_437 screen = game.client.field_1755;
        game.clickText("A (Farmer)", false);
        assertTrue(game.frame().contains("Status: tracked"));
        game.click("Stop tracking");
        // Stopping keeps the screen open, and the update comes back empty.
        assertSame(screen, game.client.field_1755);
        assertFalse(VillagerTrackingManager.isTracked(first.method_5667()));
        assertEquals(List.of(), game.last(TrackingUpdatePayload.class).entries());

        // A double click tracks B at once and closes the screen.
        game.clickText("B (Farmer)", true);
        assertNull(game.client.field_1755);
        assertTrue(VillagerTrackingManager.isTracked(second.method_5667()));
    }

    @Test
    void refreshTakesTheNewSnapshotInPlace() throws Exception {
        TestGame game = TestGame.start("screen-actions");
        // Only Annika, added later, remembers this bed; the others have none, so they show under
        // Wanderer.
        class_2338 bed = new class_2338(0, 0, 3);
        game.server.overworld().setBlockState(bed, class_2680.RED_BED);
        game.villager(class_3852.FARMER, "Ann", 10, 0);
        class_1646 annie = game.villager(class_3852.FARMER, "Annie", 20, 0);
        game.villager(class_3852.FARMER, "Bob", 30, 0);
        game.useBook();
        class_437 screen = game.client.field_1755;
        game.click("Wanderer");
        game.click("Distance");
        game.click("Distance ↑");
        ((class_342) screen.children().get(0)).method_1852("ann");
        game.clickText("Annie", false);
        // With the Wanderer tab, farthest first and the search ann, Annie at 20 comes before Ann
        // at 10.
        assertEquals(List.of("Annie", "Ann"), game.rows());

        // Before the refresh, Annie leaves, Anna joins at 5, and Annika joins at 6 with a bed,
        // which keeps her out of the Wanderer tab.
        game.server.overworld().removeEntity(annie);
        game.villager(class_3852.FARMER, "Anna", 5, 0);
        TestGame.remember(game.villager(class_3852.FARMER, "Annika", 6, 0), class_4140.field_18438, game.server.overworld(), bed);
        game.click("Refresh");
        assertSame(screen, game.client.field_1755);
        // The new snapshot is filtered and sorted the same way, giving Ann at 10 then Anna at 5,
        // and the departed Annie's selection is gone.
        assertEquals(List.of("Ann", "Anna"), game.rows());
        assertFalse(game.frame().contains("Selected:"));
    }
}
