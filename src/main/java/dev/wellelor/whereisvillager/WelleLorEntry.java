package dev.wellelor.whereisvillager;

import dev.wellelor.whereisvillager.network.ClearTrackingPayload;
import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;
import dev.wellelor.whereisvillager.network.RefreshSnapshotPayload;
import dev.wellelor.whereisvillager.network.TrackVillagerPayload;
import dev.wellelor.whereisvillager.network.TrackingUpdatePayload;
import dev.wellelor.whereisvillager.service.VillagerSnapshotService;
import dev.wellelor.whereisvillager.service.VillagerTrackingService;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class WelleLorEntry implements ModInitializer {
    public static final String MOD_ID = "whereisvillager";

    /**
     * The same key goes into the item's settings through method_63686 and is used again for
     * registration, so the instance and its registry entry share one id.
     */
    private static final class_5321<class_1792> LOCATOR_BOOK_KEY = class_5321.method_29179(
            class_7924.field_41197,
            id("villager_locator_book")
    );

    /**
     * Built once in a static field, so the very instance registered in onInitialize is also the
     * one added to the item group.
     */
    public static final class_1792 VILLAGER_LOCATOR_BOOK = new VillagerLocatorBookItem(
            new class_1792.class_1793().method_63686(LOCATOR_BOOK_KEY).method_7889(1)
    );

    @Override
    public void onInitialize() {
        class_2378.method_39197(class_7923.field_41178, LOCATOR_BOOK_KEY, VILLAGER_LOCATOR_BOOK);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries ->
                entries.method_45421(VILLAGER_LOCATOR_BOOK));

        // Each registration pairs a payload TYPE with the CODEC for one direction; Fabric needs a
        // type registered before it can be sent or received in that direction.
        PayloadTypeRegistry.playC2S().register(TrackVillagerPayload.TYPE, TrackVillagerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClearTrackingPayload.TYPE, ClearTrackingPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RefreshSnapshotPayload.TYPE, RefreshSnapshotPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LocatorSnapshotPayload.TYPE, LocatorSnapshotPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TrackingUpdatePayload.TYPE, TrackingUpdatePayload.CODEC);

        VillagerSnapshotService.initialize();
        VillagerTrackingService.initialize();
    }

    /**
     * Combines MOD_ID with the given path, e.g. id("villager_locator_book") gives namespace
     * whereisvillager and path villager_locator_book.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
