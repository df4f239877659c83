/*
 * Checks how the favourites and preferences stores read their JSON files in the config directory
 * when the file is missing, holds null, has bad entries or negative values, and that changes are
 * written back at once. load builds a fresh instance through the private no-argument constructor
 * each time. A test can therefore change the file and then see what a new store reads.
 */
package dev.wellelor.whereisvillager.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.wellelor.whereisvillager.TestGame;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class StoresTest {
    @Test
    void favoritesSurviveAMissingOrNullFileAndSkipBadEntries() throws Exception {
        Path file = TestGame.start("stores").config("whereisvillager-favorites.json");
        UUID saved = UUID.randomUUID();
        Files.deleteIfExists(file);
        // With no file, an id that is not a favourite gets order Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, load(FavoriteVillagerStore.class).orderOf(saved));

        Files.createDirectories(file.getParent());
        Files.writeString(file, "null");
        assertFalse(load(FavoriteVillagerStore.class).isFavorite(saved));
        // Of the four elements, only the valid UUID string is kept, and it takes order 0 as the
        // first favourite.
        Files.writeString(file, "[\"not a uuid\", 5, null, \"" + saved + "\"]");
        FavoriteVillagerStore store = load(FavoriteVillagerStore.class);
        assertEquals(0, store.orderOf(saved));

        store.toggle(saved);
        // Toggling the only favourite off rewrites the file at once as an empty array.
        assertEquals("[]", Files.readString(file));
    }

    @Test
    void preferencesKeepDefaultsForNullMissingOrNegativeValues() throws Exception {
        Path file = TestGame.start("stores").config("whereisvillager-preferences.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "null");
        assertEquals("", load(LocatorPreferencesStore.class).priorityProfessionId());

        // A negative lastPage is read as 0, and the missing priority stays the empty string.
        Files.writeString(file, "{\"lastPage\": -4}");
        LocatorPreferencesStore preferences = load(LocatorPreferencesStore.class);
        assertEquals(0, preferences.lastPage());
        assertEquals("", preferences.priorityProfessionId());

        preferences.setLastPage(2);
        // A negative page is saved as 0 rather than skipped, replacing the 2 set just before.
        preferences.setLastPage(-3);
        assertTrue(Files.readString(file).contains("\"lastPage\": 0"));
        assertEquals(0, load(LocatorPreferencesStore.class).lastPage());
    }

    /** A fresh store that reads the file as it is now. */
    private static <T> T load(Class<T> store) throws ReflectiveOperationException {
        Constructor<T> constructor = store.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
