// Stand-in for the host (the game), written from the mod's callers: the integrated server with an
// overworld, a nether and a player list, all on the game's single thread.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final class_3218 overworld = new class_3218(dimension("overworld"));
    private final class_3218 nether = new class_3218(dimension("the_nether"));
    private final PlayerList players = new PlayerList();

    private static class_5321<class_1937> dimension(String path) {
        return new class_5321<>(class_2960.method_60655("minecraft", "dimension"), class_2960.method_60655("minecraft", path));
    }

    public PlayerList method_3760() {
        return this.players;
    }

    /**
     * Runs the task at once in this stub, where the game queues a task given from another thread
     * for its server thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public class_3218 overworld() {
        return this.overworld;
    }

    public class_3218 nether() {
        return this.nether;
    }

    public class_3222 connect() {
        return this.connect(new class_3222(this));
    }

    /** Also for a player who comes back, with the same UUID. */
    public class_3222 connect(class_3222 player) {
        this.overworld.addEntity(player);
        this.players.players.add(player);
        return player;
    }

    public void disconnect(class_3222 player) {
        this.players.players.remove(player);
        player.method_51469().removeEntity(player);
    }

    public void tick() {
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    /**
     * Fires only SERVER_STOPPED here, without the SERVER_STOPPING event that Fabric fires first.
     */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(listener -> listener.onServerStopped(this));
    }

    public static final class PlayerList {
        private final List<class_3222> players = new ArrayList<>();

        public List<class_3222> method_14571() {
            return List.copyOf(this.players);
        }
    }
}
