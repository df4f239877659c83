package dev.wellelor.whereisvillager.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

final class LocatorPreferencesStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("whereisvillager-preferences.json");
    private static final LocatorPreferencesStore INSTANCE = new LocatorPreferencesStore();

    /**
     * Stays 0, with an empty profession id, when no file exists or loading fails.
     */
    private int lastPage;
    private String priorityProfessionId = "";

    private LocatorPreferencesStore() {
        load();
    }

    static LocatorPreferencesStore getInstance() {
        return INSTANCE;
    }

    int lastPage() {
        return Math.max(0, this.lastPage);
    }

    /**
     * Clamps before comparing, so setLastPage(-3) while the stored page is 0 changes nothing and
     * writes no file.
     */
    void setLastPage(int page) {
        int normalized = Math.max(0, page);

        if (this.lastPage == normalized) {
            return;
        }

        this.lastPage = normalized;
        save();
    }

    String priorityProfessionId() {
        return this.priorityProfessionId == null ? "" : this.priorityProfessionId;
    }

    /**
     * Compares against the getter, so a null argument and an empty stored id count as equal and
     * cause no write.
     */
    void setPriorityProfessionId(String professionId) {
        String normalized = professionId == null ? "" : professionId;

        if (normalized.equals(priorityProfessionId())) {
            return;
        }

        this.priorityProfessionId = normalized;
        save();
    }

    /**
     * A missing file or a JSON null keeps the defaults, and read or parse errors are ignored. Keys
     * absent from the JSON leave lastPage at 0 and priorityProfessionId null, which is then turned
     * into an empty string.
     */
    private void load() {
        if (!Files.isRegularFile(FILE)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            Preferences preferences = GSON.fromJson(reader, Preferences.class);

            if (preferences == null) {
                return;
            }

            this.lastPage = Math.max(0, preferences.lastPage);
            this.priorityProfessionId = preferences.priorityProfessionId == null ? "" : preferences.priorityProfessionId;
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /**
     * Values are normalized again before writing. A failure to create the directory or write the
     * file is ignored, and the in-memory values stay as set.
     */
    private void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(
                    FILE,
                    GSON.toJson(new Preferences(Math.max(0, this.lastPage), priorityProfessionId())),
                    StandardCharsets.UTF_8
            );
        } catch (IOException ignored) {
        }
    }

    /**
     * Gson mapping for the file: the field names become JSON keys, and Gson uses the private
     * no-argument constructor when it reads.
     */
    private static final class Preferences {
        private int lastPage;
        private String priorityProfessionId;

        private Preferences() {
        }

        private Preferences(int lastPage, String priorityProfessionId) {
            this.lastPage = lastPage;
            this.priorityProfessionId = priorityProfessionId;
        }
    }
}
