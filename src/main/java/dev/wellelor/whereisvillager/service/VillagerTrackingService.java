/*
 * Keeps, per connected player, an ordered set of up to four villager UUIDs that the player tracks,
 * and sends each such player a TrackingUpdatePayload at the end of every server tick. Requests
 * arrive as TrackVillagerPayload and ClearTrackingPayload and are applied on the server thread,
 * and each one is answered with an immediate update. Villagers are resolved through
 * VillagerSnapshotService.findLoadedVillager. A set that becomes empty is removed from the map.
 */
package dev.wellelor.whereisvillager.service;

import dev.wellelor.whereisvillager.network.ClearTrackingPayload;
import dev.wellelor.whereisvillager.network.TrackVillagerPayload;
import dev.wellelor.whereisvillager.network.TrackingUpdatePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1646;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class VillagerTrackingService {
    /**
     * Must not exceed TrackingUpdatePayload.MAX_ENTRIES, or encoding an update would throw.
     */
    public static final int MAX_TRACKED = 4;

    /**
     * LinkedHashSet keeps insertion order, so the first element is the oldest tracked villager,
     * which is the one evicted at the limit.
     */
    private static final Map<UUID, LinkedHashSet<UUID>> TRACKED_BY_PLAYER = new HashMap<>();

    private VillagerTrackingService() {
    }

    public static void initialize() {
        // Both receivers hand their work to the server thread with execute, the same thread on
        // which the tick handler reads and writes TRACKED_BY_PLAYER.
        ServerPlayNetworking.registerGlobalReceiver(TrackVillagerPayload.TYPE, (payload, context) ->
                context.server().execute(() -> setTracking(context.player(), payload.villagerId(), payload.tracking()))
        );

        ServerPlayNetworking.registerGlobalReceiver(ClearTrackingPayload.TYPE, (payload, context) ->
                context.server().execute(() -> clear(context.player()))
        );

        ServerTickEvents.END_SERVER_TICK.register(VillagerTrackingService::tick);
    }

    private static void tick(MinecraftServer server) {
        Set<UUID> connectedPlayers = new HashSet<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            connectedPlayers.add(player.method_5667());
        }
        // Each tick, the sets of players no longer in the player list are dropped, which is how a
        // disconnected player's tracking is forgotten.
        TRACKED_BY_PLAYER.keySet().removeIf(playerId -> !connectedPlayers.contains(playerId));

        for (class_3222 player : server.method_3760().method_14571()) {
            LinkedHashSet<UUID> tracked = TRACKED_BY_PLAYER.get(player.method_5667());
            // Players tracking nothing get no per-tick packet.
            if (tracked == null || tracked.isEmpty()) {
                continue;
            }

            sendUpdate(player, tracked);
        }
    }

    private static void setTracking(class_3222 player, UUID villagerId, boolean tracking) {
        LinkedHashSet<UUID> tracked = TRACKED_BY_PLAYER.get(player.method_5667());

        // Untracking answers with an update even when nothing was tracked, so the client receives
        // the current, possibly empty, list.
        if (!tracking) {
            if (tracked != null) {
                tracked.remove(villagerId);
                if (tracked.isEmpty()) {
                    TRACKED_BY_PLAYER.remove(player.method_5667());
                }
            }

            sendUpdate(player, tracked == null ? new LinkedHashSet<>() : tracked);
            return;
        }

        if (tracked == null) {
            tracked = new LinkedHashSet<>();
            TRACKED_BY_PLAYER.put(player.method_5667(), tracked);
        }

        // Tracking an id that is already tracked leaves the order unchanged and just resends the
        // update.
        if (tracked.contains(villagerId)) {
            sendUpdate(player, tracked);
            return;
        }

        // An id not found in any level is not added. The update then carries the current set, and
        // if that set was just created empty, sendUpdate removes it from the map again.
        class_1646 villager = VillagerSnapshotService.findLoadedVillager(villagerId);
        if (villager == null) {
            sendUpdate(player, tracked);
            return;
        }

        // At the limit, the oldest tracked villager makes room for the new one
        if (tracked.size() >= MAX_TRACKED) {
            // E.g. tracking A, B, C and D, then adding E, leaves B, C, D and E.
            Iterator<UUID> iterator = tracked.iterator();
            iterator.next();
            iterator.remove();
        }

        tracked.add(villagerId);
        sendUpdate(player, tracked);
    }

    private static void clear(class_3222 player) {
        TRACKED_BY_PLAYER.remove(player.method_5667());
        // The empty update is sent directly, since there is no set left to build it from.
        ServerPlayNetworking.send(player, new TrackingUpdatePayload(List.of()));
    }

    private static void sendUpdate(class_3222 player, LinkedHashSet<UUID> tracked) {
        List<TrackingUpdatePayload.Entry> entries = new ArrayList<>(tracked.size());

        for (UUID villagerId : tracked) {
            class_1646 villager = VillagerSnapshotService.findLoadedVillager(villagerId);
            if (villager == null) {
                // A villager not found anywhere stays in the set but is reported unavailable, with
                // an empty name, coordinates 0.0 and distance -1.
                entries.add(new TrackingUpdatePayload.Entry(villagerId, "", false, 0.0, 0.0, -1));
                continue;
            }

            // Levels are compared by reference; a villager in another level keeps its name but is
            // reported unavailable with the same 0.0 and -1 values.
            boolean sameDimension = villager.method_73183() == player.method_51469();
            if (sameDimension) {
                int distance = (int) Math.round(Math.sqrt(villager.method_5858(player)));
                entries.add(new TrackingUpdatePayload.Entry(
                        villagerId,
                        customName(villager),
                        true,
                        villager.method_23317(),
                        villager.method_23321(),
                        distance
                ));
            } else {
                entries.add(new TrackingUpdatePayload.Entry(villagerId, customName(villager), false, 0.0, 0.0, -1));
            }
        }

        // This removal lets setTracking leave a freshly created empty set in the map and rely on
        // this call to clear it.
        if (tracked.isEmpty()) {
            TRACKED_BY_PLAYER.remove(player.method_5667());
        }

        // Entries follow set order, oldest tracked first.
        ServerPlayNetworking.send(player, new TrackingUpdatePayload(entries));
    }

    private static String customName(class_1646 villager) {
        // An absent custom name is sent as an empty string.
        return villager.method_5797() == null ? "" : villager.method_5797().getString();
    }
}
