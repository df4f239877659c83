/*
 * Checks the client side of the mod in the shared game. It covers what client start-up registers,
 * how a snapshot opens the locator screen or refreshes the open one, and how tracking is cleared
 * by the bound key and by leaving. Payloads are sent with ClientPlayNetworking.send. The
 * assertions that follow read their effects from what the player received or what the client
 * draws, with no tick in between.
 */
package dev.wellelor.whereisvillager.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.wellelor.whereisvillager.TestGame;
import dev.wellelor.whereisvillager.WelleLorEntry;
import dev.wellelor.whereisvillager.network.ClearTrackingPayload;
import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;
import dev.wellelor.whereisvillager.network.TrackVillagerPayload;
import dev.wellelor.whereisvillager.network.TrackingUpdatePayload;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1646;
import net.minecraft.class_304;
import net.minecraft.class_3852;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    @Test
    void clientStartRegistersTheKeyReceiversTickAndHud() throws Exception {
        TestGame.start("client");
        // Binding 0 is the clear-tracking key; it starts with key -1, so the later test binds it
        // to 75 before pressing.
        class_304 clear = KeyBindingHelper.bindings().get(0);
        assertEquals("key.whereisvillager.clear_tracking", clear.translationKey());
        assertEquals(-1, clear.key());
        assertEquals(Set.of(WelleLorEntry.id("villager_snapshot"), WelleLorEntry.id("tracking_update")),
                ClientPlayNetworking.receivers());
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        assertEquals(1, HudRenderCallback.EVENT.listeners().size());
    }

    @Test
    void aSnapshotOpensTheScreenOrRefreshesTheOpenOne() throws Exception {
        TestGame game = TestGame.start("client");
        class_1646 librarian = game.villager(class_3852.LIBRARIAN, null, 3, 0);
        game.useBook();
        class_437 screen = assertInstanceOf(VillagerLocatorScreen.class, game.client.field_1755);
        game.villager(class_3852.FARMER, "Tom", 4, 0);
        // A second use while the screen is open keeps the same screen object and only updates its
        // content, now counting two villagers.
        game.useBook();
        assertSame(screen, game.client.field_1755);
        assertTrue(game.frame().contains("Villagers: 2"));

        // Tracked from the server alone, the villager is named after the remembered snapshot.
        ClientPlayNetworking.send(new TrackVillagerPayload(librarian.method_5667(), true));
        // With the screen closed the frame is the HUD, whose first line names the tracked
        // villager; the librarian has no custom name, so the profession from the snapshot is
        // shown.
        game.client.method_1507(null);
        assertTrue(game.frame().startsWith("Librarian "), game.frame());
        // Clears server tracking so it does not carry over into other tests in the shared game.
        ClientPlayNetworking.send(new ClearTrackingPayload());
    }

    @Test
    void theBoundKeyClearsTrackingOnBothSidesAndLeavingClearsTheClient() throws Exception {
        TestGame game = TestGame.start("client");
        class_1646 villager = game.villager(class_3852.FARMER, "Bob", 3, 0);
        game.useBook();
        LocatorSnapshotPayload.Entry entry = game.last(LocatorSnapshotPayload.class).entries().get(0);
        // Tracks on the client only; the key press must clear both this and the server, which
        // answers with an empty update.
        VillagerTrackingManager.track(entry);
        KeyBindingHelper.bindings().get(0).bind(75);
        game.client.pressKey(75);
        game.client.tick();
        assertFalse(VillagerTrackingManager.isTracked(villager.method_5667()));
        assertEquals(List.of(), game.last(TrackingUpdatePayload.class).entries());
        // With nothing tracked, a server tick sends no further payload.
        int received = game.player.received().size();
        game.server.tick();
        assertEquals(received, game.player.received().size());

        VillagerTrackingManager.track(entry);
        // Leaving and then ticking drops client tracking.
        game.client.leave();
        game.client.tick();
        assertFalse(VillagerTrackingManager.isTracked(villager.method_5667()));
        // Rejoins so later tests find the client in the world.
        game.client.join(game.player);
    }
}
