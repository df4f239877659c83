// Stand-in for the host (Fabric Loader): the game's folders and the launch of the mods' entry points.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The system property host.gameDir, else the working directory. */
    public Path getGameDir() {
        return Path.of(System.getProperty("host.gameDir", "")).toAbsolutePath();
    }

    public Path getConfigDir() {
        // Does not create the folder, unlike Fabric Loader, which creates it when missing.
        return this.getGameDir().resolve("config");
    }

    /** Reads every fabric.mod.json on the classpath and runs their main, then their client entry points. */
    public void launch() throws IOException, ReflectiveOperationException {
        List<String> main = new ArrayList<>();
        List<String> client = new ArrayList<>();
        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints != null) {
                    addAll(main, entrypoints, "main");
                    addAll(client, entrypoints, "client");
                }
            }
        }
        for (String name : main) {
            ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (String name : client) {
            ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    private static void addAll(List<String> names, JsonObject entrypoints, String side) {
        if (entrypoints.has(side)) {
            for (JsonElement name : entrypoints.getAsJsonArray(side)) {
                // Only plain class-name strings work; Fabric also accepts objects with value and
                // adapter, and Class::member references.
                names.add(name.getAsString());
            }
        }
    }
}
