// Stand-in for the host (Fabric API): entities loaded into and unloaded from a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = new Event<>();
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>();

    private ServerEntityEvents() {
    }

    public interface Load {
        void onLoad(class_1309 entity, class_3218 world);
    }

    public interface Unload {
        void onUnload(class_1309 entity, class_3218 world);
    }
}
