// Stand-in for the host (Fabric Loader): the main entry point, run on both sides.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
