// Stand-in for the host (Fabric API): the server's lifecycle.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>();

    private ServerLifecycleEvents() {
    }

    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
