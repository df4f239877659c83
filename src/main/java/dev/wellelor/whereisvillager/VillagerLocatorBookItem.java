/*
 * Handles use of the locator book on the server: when method_7836 runs for a class_3222 player, it
 * builds a snapshot with VillagerSnapshotService.createSnapshot and sends it to that player
 * through Fabric networking. It returns class_1269.field_5812 whether or not a packet was sent.
 */
package dev.wellelor.whereisvillager;

import dev.wellelor.whereisvillager.service.VillagerSnapshotService;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public final class VillagerLocatorBookItem extends class_1792 {
    public VillagerLocatorBookItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        // Any other player type gets no packet but the same result.
        if (player instanceof class_3222 serverPlayer) {
            ServerPlayNetworking.send(serverPlayer, VillagerSnapshotService.createSnapshot(serverPlayer));
        }
        return class_1269.field_5812;
    }
}
