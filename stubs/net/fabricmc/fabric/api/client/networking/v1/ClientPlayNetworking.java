// Stand-in for the host (Fabric API): the client's side of the play connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        PayloadTypeRegistry.playS2C().requireRegistered(type);
        // Replaces an earlier handler; Fabric keeps it and returns false.
        RECEIVERS.put(type.id(), handler);
    }

    public static Set<class_2960> receivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** Sent as the server player that the client plays as. */
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        // Fabric's send writes to the connection; here the codec round-trip goes straight to the
        // server receivers.
        ServerPlayNetworking.receive(client.serverPlayer(), PayloadTypeRegistry.playC2S().transfer(payload));
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_310 client, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().id());
        if (handler != null) {
            handler.receive(payload, new Context(client));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
