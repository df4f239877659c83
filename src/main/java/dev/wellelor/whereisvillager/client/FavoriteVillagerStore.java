package dev.wellelor.whereisvillager.client;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

final class FavoriteVillagerStore {
    private static final Gson GSON = new Gson();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("whereisvillager-favorites.json");
    /**
     * Declared after GSON and FILE because static fields initialize in order and the constructor's
     * load call needs both.
     */
    private static final FavoriteVillagerStore INSTANCE = new FavoriteVillagerStore();

    /**
     * Insertion order drives both orderOf and the saved array; removing a UUID and adding it again
     * moves it to the end.
     */
    private final LinkedHashSet<UUID> favorites = new LinkedHashSet<>();

    private FavoriteVillagerStore() {
        load();
    }

    static FavoriteVillagerStore getInstance() {
        return INSTANCE;
    }

    boolean isFavorite(UUID villagerId) {
        return this.favorites.contains(villagerId);
    }

    /**
     * Linear scan giving the zero-based position, e.g. the third UUID still in the set returns 2.
     * A non-favorite returns Integer.MAX_VALUE, so it sorts after every favorite in an ascending
     * comparison.
     */
    int orderOf(UUID villagerId) {
        int order = 0;

        for (UUID favorite : this.favorites) {
            if (favorite.equals(villagerId)) {
                return order;
            }

            order++;
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Removes the UUID if present, otherwise adds it, so the set always changes and is saved
     * either way.
     */
    void toggle(UUID villagerId) {
        if (!this.favorites.remove(villagerId)) {
            this.favorites.add(villagerId);
        }

        save();
    }

    /**
     * add and remove report whether the set changed and write the file only in that case, so
     * repeated calls do no I/O.
     */
    boolean add(UUID villagerId) {
        boolean changed = this.favorites.add(villagerId);

        if (changed) {
            save();
        }

        return changed;
    }

    boolean remove(UUID villagerId) {
        boolean changed = this.favorites.remove(villagerId);

        if (changed) {
            save();
        }

        return changed;
    }

    /**
     * A missing file or a JSON null leaves the set empty. Entries that are not UUIDs, null ones
     * included, are skipped one by one. A read or parse failure keeps whatever was loaded before it.
     */
    private void load() {
        if (!Files.isRegularFile(FILE)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            String[] saved = GSON.fromJson(reader, String[].class);

            if (saved == null) {
                return;
            }

            for (String value : saved) {
                try {
                    this.favorites.add(UUID.fromString(value));
                } catch (IllegalArgumentException | NullPointerException ignored) {
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /**
     * Replaces the file with the whole set in iteration order. Write failures are ignored, so
     * memory and disk can differ until the next successful save.
     */
    private void save() {
        try {
            Files.createDirectories(FILE.getParent());
            String[] values = this.favorites.stream().map(UUID::toString).toArray(String[]::new);
            Files.writeString(FILE, GSON.toJson(values), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }
}
