// Stand-in for the host (the game), written from the mod's callers: a player on the server, which
// keeps every payload sent to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final List<class_8710> received = new ArrayList<>();

    public class_3222(MinecraftServer server) {
        this.server = server;
    }

    public class_3218 method_51469() {
        return this.method_73183();
    }

    public MinecraftServer server() {
        return this.server;
    }

    public List<class_8710> received() {
        return this.received;
    }
}
