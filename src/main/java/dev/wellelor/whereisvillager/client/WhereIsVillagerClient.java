package dev.wellelor.whereisvillager.client;

import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_437;

public final class WhereIsVillagerClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        VillagerTrackingManager.initialize();

        // Names are remembered before any screen uses the entries. An open locator screen is
        // refreshed in place rather than replaced, which keeps its state.
        ClientPlayNetworking.registerGlobalReceiver(LocatorSnapshotPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    VillagerTrackingManager.rememberSnapshot(payload.entries());
                    class_437 currentScreen = context.client().field_1755;

                    if (currentScreen instanceof VillagerLocatorScreen screen) {
                        screen.updateEntries(payload.entries());
                        return;
                    }

                    context.client().method_1507(new VillagerLocatorScreen(payload.entries()));
                }));
    }
}
