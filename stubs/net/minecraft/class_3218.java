// Stand-in for the host (the game), written from the mod's callers: one of the server's levels, with
// its entities, chunks and block states.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;

/**
 * A chunk that is loaded but was never set reads as air at every position in this stub, where the
 * game's loaded chunks hold their generated or saved blocks.
 */
public class class_3218 extends class_1937 {
    private final class_5321<class_1937> key;
    private final List<class_1309> entities = new ArrayList<>();
    private final Map<Long, class_2818> chunks = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final ChunkManager chunkManager = new ChunkManager();

    public class_3218(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_5321<class_1937> method_27983() {
        return this.key;
    }

    public <T> List<T> method_18198(class_1299<T> type, Predicate<? super T> predicate) {
        return this.entities.stream().filter(type.type()::isInstance).map(type.type()::cast).filter(predicate).toList();
    }

    public ChunkManager method_14178() {
        return this.chunkManager;
    }

    public void addEntity(class_1309 entity) {
        entity.world = this;
        this.entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.listeners().forEach(listener -> listener.onLoad(entity, this));
    }

    public void removeEntity(class_1309 entity) {
        this.entities.remove(entity);
        ServerEntityEvents.ENTITY_UNLOAD.listeners().forEach(listener -> listener.onUnload(entity, this));
    }

    /** Sets a block whether or not its chunk is loaded. */
    public void setBlockState(class_2338 pos, class_2680 state) {
        this.chunk(pos.method_10263() >> 4, pos.method_10260() >> 4).set(pos, state);
    }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) {
            this.unloadedChunks.remove(chunkKey(chunkX, chunkZ));
        } else {
            this.unloadedChunks.add(chunkKey(chunkX, chunkZ));
        }
    }

    private class_2818 chunk(int chunkX, int chunkZ) {
        return this.chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), ignored -> new class_2818());
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    public final class ChunkManager {
        /** The chunk, only while it is loaded; else null. */
        public class_2818 method_21730(int chunkX, int chunkZ) {
            return unloadedChunks.contains(chunkKey(chunkX, chunkZ)) ? null : chunk(chunkX, chunkZ);
        }
    }
}
