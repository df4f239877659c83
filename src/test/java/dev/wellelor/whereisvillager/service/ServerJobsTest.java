/*
 * Checks how the server handles the book and the tracking payloads in the shared game. The first
 * test builds villagers with varied bed and job site memories, a baby, a dead one and one in the
 * nether, then compares the whole snapshot the book sends. The second tracks villagers through
 * TrackVillagerPayload, checks the per-tick TrackingUpdatePayload, and checks clearing and
 * reconnecting. tracked reads ids from the last update received, so it needs at least one update
 * to have arrived.
 */
package dev.wellelor.whereisvillager.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.wellelor.whereisvillager.TestGame;
import dev.wellelor.whereisvillager.WelleLorEntry;
import dev.wellelor.whereisvillager.network.ClearTrackingPayload;
import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;
import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload.Entry;
import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload.Location;
import dev.wellelor.whereisvillager.network.RefreshSnapshotPayload;
import dev.wellelor.whereisvillager.network.TrackVillagerPayload;
import dev.wellelor.whereisvillager.network.TrackingUpdatePayload;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    /**
     * BED memories fill an entry's first location and JOB_SITE memories its second, as the
     * farmer's expected entry shows.
     */
    private static final class_4140<net.minecraft.class_4208> BED = class_4140.field_18438;
    private static final class_4140<net.minecraft.class_4208> JOB_SITE = class_4140.field_18439;

    @Test
    void usingTheBookSendsTheLoadedVillagersNearestFirst() throws Exception {
        TestGame game = TestGame.start("server");
        class_3218 overworld = game.server.overworld();
        class_2338 bed = new class_2338(3, 0, 6);
        class_2338 composter = new class_2338(2, 0, 4);
        class_2338 lectern = new class_2338(400, 0, 400);
        overworld.setBlockState(bed, class_2680.RED_BED);
        overworld.setBlockState(composter, class_2680.COMPOSTER);
        overworld.setBlockState(lectern, class_2680.LECTERN);
        // Chunk 25,25 holds the lectern at 400,0,400, since 400 / 16 = 25; with it unloaded, the
        // librarian's job site is pending instead of valid.
        overworld.setChunkLoaded(25, 25, false);

        class_1646 armorer = game.villager(class_3852.ARMORER, null, 40, 0);
        // The armorer has an offer, a job site memory at the composter and a bed memory in the
        // nether; neither memory is reported, and its entry carries both the wanderer and
        // lost-workstation flags.
        armorer.method_8264().add(new class_1646.Offer(2));
        TestGame.remember(armorer, JOB_SITE, overworld, composter);
        TestGame.remember(armorer, BED, game.server.nether(), bed);
        class_1646 farmer = game.villager(class_3852.FARMER, "Bob", 3, 4);
        TestGame.remember(farmer, BED, overworld, bed);
        TestGame.remember(farmer, JOB_SITE, overworld, composter);
        class_1646 librarian = game.villager(class_3852.LIBRARIAN, null, 0, 10);
        TestGame.remember(librarian, JOB_SITE, overworld, lectern);
        class_1646 unemployed = game.villager(class_3852.NONE, null, -20, 0);
        TestGame.remember(unemployed, BED, overworld, bed);
        class_1646 baby = game.villager(class_3852.NONE, null, 0, -30);
        baby.setBaby(true);
        TestGame.remember(baby, BED, overworld, bed);
        // The dead villager and the one in the nether must both stay out of the snapshot.
        game.villager(class_3852.FARMER, "Dead", 1, 1).kill();
        game.villager(game.server.nether(), class_3852.FARMER, "Elsewhere", 1, 1);

        int before = game.player.received().size();
        // Called with the client's field_1687 and field_1724 instead of the server player, it
        // returns class_1269.field_5812 but sends nothing.
        assertEquals(class_1269.field_5812, WelleLorEntry.VILLAGER_LOCATOR_BOOK.method_7836(game.client.field_1687,
                game.client.field_1724, class_1268.MAIN_HAND));
        assertEquals(before, game.player.received().size());

        game.useBook();
        // Entries come nearest first; Bob at 3,0,4 is 5 blocks away, matching sqrt(3*3 + 4*4) from
        // 0,0,0. The farmer and the baby get category 0, while the unemployed adult with a bed
        // gets CATEGORY_UNEMPLOYED, so a baby is not counted as unemployed.
        assertEquals(List.of(
                new Entry(farmer.method_5667(), "minecraft:farmer", "Bob", new class_2338(3, 0, 4), Location.valid(bed),
                        Location.valid(composter), 5, 0),
                new Entry(librarian.method_5667(), "minecraft:librarian", "", new class_2338(0, 0, 10), Location.none(),
                        Location.pending(lectern), 10, VillagerSnapshotService.CATEGORY_WANDERER),
                new Entry(unemployed.method_5667(), "minecraft:none", "", new class_2338(-20, 0, 0), Location.valid(bed),
                        Location.none(), 20, VillagerSnapshotService.CATEGORY_UNEMPLOYED),
                new Entry(baby.method_5667(), "minecraft:none", "", new class_2338(0, 0, -30), Location.valid(bed),
                        Location.none(), 30, 0),
                new Entry(armorer.method_5667(), "minecraft:armorer", "", new class_2338(40, 0, 0), Location.none(),
                        Location.none(), 40, VillagerSnapshotService.CATEGORY_WANDERER
                        | VillagerSnapshotService.CATEGORY_LOST_WORKSTATION)
        ), game.last(LocatorSnapshotPayload.class).entries());

        // The reply to RefreshSnapshotPayload includes this sixth villager without the book being
        // used.
        game.villager(class_3852.FARMER, null, 50, 0);
        ClientPlayNetworking.send(new RefreshSnapshotPayload());
        assertEquals(6, game.last(LocatorSnapshotPayload.class).entries().size());
    }

    @Test
    void tracksUpToFourVillagersAndSendsTheirStatusEveryTick() throws Exception {
        TestGame game = TestGame.start("server");
        List<class_1646> villagers = IntStream.range(0, 5)
                .mapToObj(index -> game.villager(class_3852.FARMER, "V" + index, index * 10, 0)).toList();
        // Five requests for four slots leave V1 to V4, so here the earliest tracked villager, V0,
        // is dropped when the fifth arrives.
        villagers.forEach(villager -> track(villager.method_5667(), true));
        assertEquals(ids(villagers, 1, 2, 3, 4), tracked(game));

        // An unknown id is not added and pushes nothing out; tracking V2 again keeps the order
        // unchanged.
        track(UUID.randomUUID(), true);
        assertEquals(ids(villagers, 1, 2, 3, 4), tracked(game));
        track(villagers.get(2).method_5667(), true);
        assertEquals(ids(villagers, 1, 2, 3, 4), tracked(game));
        // Untracking V2 removes only that one; untracking an unknown id changes nothing.
        track(villagers.get(2).method_5667(), false);
        assertEquals(ids(villagers, 1, 3, 4), tracked(game));
        track(UUID.randomUUID(), false);
        assertEquals(ids(villagers, 1, 3, 4), tracked(game));

        // After a tick, V1 reports present with offsets 10 and 0 at distance 10. The V3 moved to
        // the nether and the removed V4 stay listed as not present, with zeros and -1. Only V4
        // loses its name.
        game.server.overworld().removeEntity(villagers.get(3));
        game.server.nether().addEntity(villagers.get(3));
        game.server.overworld().removeEntity(villagers.get(4));
        game.server.tick();
        assertEquals(List.of(
                new TrackingUpdatePayload.Entry(villagers.get(1).method_5667(), "V1", true, 10.0, 0.0, 10),
                new TrackingUpdatePayload.Entry(villagers.get(3).method_5667(), "V3", false, 0.0, 0.0, -1),
                new TrackingUpdatePayload.Entry(villagers.get(4).method_5667(), "", false, 0.0, 0.0, -1)
        ), game.last(TrackingUpdatePayload.class).entries());

        // Clearing empties the tracked list, and with nothing tracked a tick sends nothing.
        ClientPlayNetworking.send(new ClearTrackingPayload());
        assertEquals(List.of(), tracked(game));
        int afterClear = game.player.received().size();
        game.server.tick();
        assertEquals(afterClear, game.player.received().size());

        track(villagers.get(1).method_5667(), true);
        // After a disconnect and a tick, reconnecting does not bring V1's tracking back, so the
        // next tick sends no update.
        game.server.disconnect(game.player);
        game.server.tick();
        game.server.connect(game.player);
        int afterReturn = game.player.received().size();
        game.server.tick();
        assertEquals(afterReturn, game.player.received().size());
    }

    private static void track(UUID villagerId, boolean tracking) {
        ClientPlayNetworking.send(new TrackVillagerPayload(villagerId, tracking));
    }

    private static List<UUID> tracked(TestGame game) {
        return game.last(TrackingUpdatePayload.class).entries().stream().map(TrackingUpdatePayload.Entry::villagerId).toList();
    }

    private static List<UUID> ids(List<class_1646> villagers, int... indexes) {
        return IntStream.of(indexes).mapToObj(index -> villagers.get(index).method_5667()).toList();
    }
}
