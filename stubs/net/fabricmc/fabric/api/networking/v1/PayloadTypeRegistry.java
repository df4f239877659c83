// Stand-in for the host (Fabric API): the payload types of one direction with their codecs.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<? super class_9129, ?>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    /**
     * Returns nothing, where Fabric's register returns the registered type.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
        if (this.codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Payload type already registered: " + type.id());
        }
    }

    public Set<class_2960> ids() {
        return Set.copyOf(this.codecs.keySet());
    }

    public void requireRegistered(class_8710.class_9154<?> type) {
        if (!this.codecs.containsKey(type.id())) {
            throw new IllegalArgumentException("Payload type not registered: " + type.id());
        }
    }

    /** Encodes the payload with its codec into a fresh buffer and decodes a new one from those bytes. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transfer(T payload) {
        this.requireRegistered(payload.method_56479());
        class_9139<class_9129, T> codec = (class_9139<class_9129, T>) this.codecs.get(payload.method_56479().id());
        class_9129 buffer = new class_9129(Unpooled.buffer());
        codec.encode(buffer, payload);
        // Unread bytes after decoding pass silently, where the game's network decoder rejects
        // packets with extra bytes.
        return codec.decode(buffer);
    }
}
