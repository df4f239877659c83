/*
 * Builds distance-sorted villager snapshots for players and keeps an index of villagers per server
 * level for lookups by UUID. Entity load and unload events fill and prune LOADED_VILLAGERS.
 * loadedVillagers also re-scans a level and prunes stale entries whenever a snapshot is built, so
 * the index is refreshed on demand as well as by events. createEntry turns each villager into a
 * LocatorSnapshotPayload.Entry, using validate to check the remembered bed and job site blocks
 * against the current world, and derives category bits from the results. VillagerTrackingService
 * relies on findLoadedVillager to resolve tracked ids.
 */
package dev.wellelor.whereisvillager.service;

import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;
import dev.wellelor.whereisvillager.network.RefreshSnapshotPayload;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_6880;
import net.minecraft.class_7477;

public final class VillagerSnapshotService {
    /**
     * Category flags are distinct bits OR-ed into one int, e.g. an unemployed villager with no bed
     * gets 1 | 2 = 3; together they must fit in the unsigned byte LocatorSnapshotPayload reads
     * back.
     */
    public static final int CATEGORY_UNEMPLOYED = 1;
    public static final int CATEGORY_WANDERER = 2;
    public static final int CATEGORY_LOST_WORKSTATION = 4;

    /**
     * Levels are keyed by identity rather than equals. Each inner map holds one villager per UUID,
     * so a later villager with the same UUID replaces the earlier reference.
     */
    private static final Map<class_3218, Map<UUID, class_1646>> LOADED_VILLAGERS = new IdentityHashMap<>();

    private VillagerSnapshotService() {
    }

    public static void initialize() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof class_1646 villager) {
                LOADED_VILLAGERS
                        .computeIfAbsent(level, ignored -> new LinkedHashMap<>())
                        .put(villager.method_5667(), villager);
            }
        });

        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            if (entity instanceof class_1646 villager) {
                Map<UUID, class_1646> villagers = LOADED_VILLAGERS.get(level);
                if (villagers == null) {
                    return;
                }

                // The two-argument remove drops the entry only if it still maps to this exact
                // villager, so unloading an old instance does not evict a newer one already filed
                // under the same UUID.
                villagers.remove(villager.method_5667(), villager);
                if (villagers.isEmpty()) {
                    LOADED_VILLAGERS.remove(level);
                }
            }
        });

        // Clears all static state so levels from a stopped server are not held by this map
        // afterwards.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> LOADED_VILLAGERS.clear());

        // The receiver defers to the server thread with execute before reading entities, and it
        // replies only to the sending player.
        ServerPlayNetworking.registerGlobalReceiver(RefreshSnapshotPayload.TYPE, (payload, context) ->
                context.server().execute(() ->
                        ServerPlayNetworking.send(context.player(), createSnapshot(context.player()))
                )
        );
    }

    public static LocatorSnapshotPayload createSnapshot(class_3222 player) {
        class_3218 level = player.method_51469();
        // Entries are ordered by ascending rounded distance, nearest first; the sort is stable, so
        // ties keep the order returned by loadedVillagers.
        List<LocatorSnapshotPayload.Entry> entries = loadedVillagers(level).stream()
                .map(villager -> createEntry(level, player, villager))
                .sorted(Comparator.comparingInt(LocatorSnapshotPayload.Entry::distance))
                .toList();

        return new LocatorSnapshotPayload(entries);
    }

    /**
     * Returns the first villager under this UUID, across all levels, that still passes method_5805
     * and reports the level it is filed under, or null when none does. It does not re-scan levels,
     * so it sees only what events and earlier snapshots recorded.
     */
    public static class_1646 findLoadedVillager(UUID villagerId) {
        for (Map.Entry<class_3218, Map<UUID, class_1646>> entry : LOADED_VILLAGERS.entrySet()) {
            class_1646 villager = entry.getValue().get(villagerId);
            if (villager != null && villager.method_5805() && villager.method_73183() == entry.getKey()) {
                return villager;
            }
        }

        return null;
    }

    private static List<class_1646> loadedVillagers(class_3218 level) {
        // computeIfAbsent registers the level even when it turns out empty; the check below
        // removes it again.
        Map<UUID, class_1646> villagers = LOADED_VILLAGERS.computeIfAbsent(level, ignored -> new LinkedHashMap<>());

        // The scan adds villagers the load event may not have recorded and refreshes existing
        // entries by UUID.
        level.method_18198(class_1299.field_6077, class_1309::method_5805)
                .forEach(villager -> villagers.put(villager.method_5667(), villager));

        // Drop villagers that died or moved to another level since they were registered
        villagers.values().removeIf(villager -> !villager.method_5805() || villager.method_73183() != level);
        if (villagers.isEmpty()) {
            LOADED_VILLAGERS.remove(level);
            return List.of();
        }

        // A copy is returned so the caller's stream is unaffected by later changes to the shared
        // map.
        return List.copyOf(villagers.values());
    }

    private static LocatorSnapshotPayload.Entry createEntry(class_3218 level, class_3222 player, class_1646 villager) {
        class_6880<class_3852> profession = villager.method_7231().comp_3521();
        // A villager counts as unemployed only when method_6109 is false and the profession
        // matches class_3852.field_17051.
        boolean unemployed = !villager.method_6109() && profession.method_40225(class_3852.field_17051);

        Optional<class_4208> rememberedBed = villager.method_18868().method_18904(class_4140.field_18438);
        // The bed counts only if the block at the remembered position is in the
        // class_3481.field_16443 tag.
        LocatorSnapshotPayload.Location bed = validate(level, rememberedBed, state -> state.method_26164(class_3481.field_16443));

        Optional<class_4208> rememberedJobSite = villager.method_18868().method_18904(class_4140.field_18439);
        // The job site counts only if class_7477.method_43989 yields a value for the block there
        // that passes the profession's own predicate, so a block of the wrong kind gives NONE.
        LocatorSnapshotPayload.Location jobSite = validate(level, rememberedJobSite, state ->
                class_7477.method_43989(state)
                        .filter(profession.comp_349().comp_819())
                        .isPresent()
        );

        int categories = 0;
        if (unemployed) {
            categories |= CATEGORY_UNEMPLOYED;
        }
        // Only NONE marks a wanderer; a PENDING bed in an unloaded chunk is not treated as
        // missing.
        if (bed.state() == LocatorSnapshotPayload.CoordinateState.NONE) {
            categories |= CATEGORY_WANDERER;
        }

        // A lost workstation needs at least one offer with method_8249 above zero and a NONE job
        // site; PENDING again does not count.
        boolean hasUsedTrade = villager.method_8264().stream().anyMatch(offer -> offer.method_8249() > 0);
        if (hasUsedTrade && jobSite.state() == LocatorSnapshotPayload.CoordinateState.NONE) {
            categories |= CATEGORY_LOST_WORKSTATION;
        }

        // Distance is the square root of method_5858 rounded to the nearest whole number, e.g.
        // 30.25 gives 5.5, which rounds to 6.
        int distance = (int) Math.round(Math.sqrt(villager.method_5858(player)));
        String customName = villager.method_5797() == null ? "" : villager.method_5797().getString();

        return new LocatorSnapshotPayload.Entry(
                villager.method_5667(),
                profession.method_55840(),
                customName,
                villager.method_24515().method_10062(),
                bed,
                jobSite,
                distance,
                categories
        );
    }

    /**
     * Resolves a remembered position into NONE, PENDING or VALID. An empty position or one in
     * another dimension gives NONE, an unloaded chunk gives PENDING, and a loaded block gives
     * VALID only if validator accepts it.
     */
    private static LocatorSnapshotPayload.Location validate(
            class_3218 level,
            Optional<class_4208> rememberedPosition,
            Predicate<class_2680> validator
    ) {
        if (rememberedPosition.isEmpty()) {
            return LocatorSnapshotPayload.Location.none();
        }

        class_4208 globalPos = rememberedPosition.get();
        if (!globalPos.comp_2207().equals(level.method_27983())) {
            return LocatorSnapshotPayload.Location.none();
        }

        // Shifting right by 4 divides by 16 rounding toward negative infinity, so x = -1 lands in
        // chunk -1 and x = 35 in chunk 2.
        int chunkX = globalPos.comp_2208().method_10263() >> 4;
        int chunkZ = globalPos.comp_2208().method_10260() >> 4;
        class_2818 chunk = level.method_14178().method_21730(chunkX, chunkZ);
        // The block cannot be checked while its chunk is not loaded
        if (chunk == null) {
            return LocatorSnapshotPayload.Location.pending(globalPos.comp_2208());
        }

        class_2680 state = chunk.method_8320(globalPos.comp_2208());
        return validator.test(state)
                ? LocatorSnapshotPayload.Location.valid(globalPos.comp_2208())
                : LocatorSnapshotPayload.Location.none();
    }
}
