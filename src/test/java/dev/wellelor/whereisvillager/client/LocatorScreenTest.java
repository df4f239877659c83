/*
 * Drives the locator screen through the book in the shared game. It covers paging and the
 * remembered page, search over names, professions and pinyin, and sorting with a priority
 * profession saved to the preferences file. It also covers the category tabs. fourVillagers sets
 * up the sort and tab cases: one overworld bed remembered by three villagers, an armorer with an
 * offer, and a librarian with no memories.
 */
package dev.wellelor.whereisvillager.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.wellelor.whereisvillager.TestGame;

import java.util.List;

import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_342;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import org.junit.jupiter.api.Test;

class LocatorScreenTest {
    @Test
    void listsOneRowAVillagerOnPagesAndRemembersThePage() throws Exception {
        TestGame game = TestGame.start("screen");
        // Eight villagers 10 to 80 blocks east fill two pages; page 2 holding only N6 and N7 means
        // six rows per page.
        for (int index = 0; index < 8; index++) {
            game.villager(class_3852.FARMER, "N" + index, 10 * (index + 1), 0);
        }
        game.useBook();
        String frame = game.frame();
        for (String part : List.of("Villagers: 8", "N0 (Farmer) at 10, 0, 0, 10 blocks", "Bed: missing | Job site: missing",
                "<  >  Page 1 of 2  Done")) {
            assertTrue(frame.contains(part), part + " in\n" + frame);
        }
        game.click(">");
        assertTrue(game.frame().contains("Page 2 of 2"));
        assertEquals(List.of("N6", "N7"), game.rows());

        game.click("Done");
        assertNull(game.client.field_1755);
        // The page is saved zero-based, so page 2 is stored as lastPage 1.
        assertTrue(game.read("whereisvillager-preferences.json").contains("\"lastPage\": 1"));
        game.useBook();
        // Reopening the book lands on the saved page again.
        assertEquals(List.of("N6", "N7"), game.rows());
    }

    @Test
    void searchesNamesProfessionsAndPinyinAndResetsPageAndSelection() throws Exception {
        TestGame game = TestGame.start("screen");
        game.villager(class_3852.FARMER, "Bob", 1, 0);
        game.villager(class_3852.LIBRARIAN, null, 2, 0);
        game.villager(class_3852.NONE, null, 3, 0);
        game.villager(class_3852.ARMORER, "小明", 4, 0);
        for (int index = 0; index < 6; index++) {
            game.villager(class_3852.FARMER, "F" + index, 10 + index, 0);
        }
        game.useBook();
        class_342 search = (class_342) game.client.field_1755.children().get(0);
        // Each query matches exactly one villager: bob the name in any case, LIBRARIAN the
        // profession, villager the unemployed one, and xiaoming and xm the full and initial pinyin
        // of 小明.
        for (String query : List.of("bob", "LIBRARIAN", "villager", "xiaoming", "xm")) {
            search.method_1852(query);
            assertEquals(1, game.rows().size(), query);
        }
        search.method_1852(":");
        // A colon matches no name or profession, which leaves an empty list.
        assertTrue(game.frame().contains("Villagers: 0"));

        search.method_1852("");
        game.click(">");
        game.clickText("F5", false);
        assertTrue(game.frame().contains("Selected:"));
        // The selection was F5 on page 2; a new search goes back to page 1 and drops the
        // selection.
        search.method_1852("farmer");
        String frame = game.frame();
        assertTrue(frame.contains("Page 1 of 2") && !frame.contains("Selected:"), frame);
    }

    @Test
    void sortsByProfessionDistanceAndStatusWithARememberedPriority() throws Exception {
        TestGame game = fourVillagers();
        // The default order here is A to D, matching distances 10 to 40.
        assertEquals(List.of("A", "B", "C", "D"), game.rows());
        game.click("Distance");
        // The first click turns the button into Distance ↑, and clicking that reverses the order
        // to farthest first.
        game.click("Distance ↑");
        assertEquals(List.of("D", "C", "B", "A"), game.rows());
        game.click("Status");
        // Status order puts the lost-workstation D first, then the unemployed B, then the wanderer
        // C, then A with no category.
        assertEquals(List.of("D", "B", "C", "A"), game.rows());
        game.click("Profession");
        // Profession order goes Armorer, Farmer, Librarian, then the unemployed B last.
        assertEquals(List.of("D", "A", "C", "B"), game.rows());

        // Each click moves the priority to the next profession and relabels the button, in the
        // cycle none, Armorer, Farmer, Librarian, Villager, none; after two clicks Farmer is the
        // priority, so A leads and its id is saved.
        game.click("Priority: none");
        game.click("Priority: Armorer");
        assertEquals(List.of("A", "D", "C", "B"), game.rows());
        assertTrue(game.read("whereisvillager-preferences.json").contains("minecraft:farmer"));
        game.click("Priority: Farmer");
        game.click("Priority: Librarian");
        game.click("Priority: Villager");
        assertEquals(1, game.widgets("Priority: none").size());
        // Back at none, the saved id is the empty string.
        assertTrue(game.read("whereisvillager-preferences.json").contains("\"priorityProfessionId\": \"\""));
    }

    @Test
    void tabsFilterTheList() throws Exception {
        TestGame game = fourVillagers();
        game.click("Unemployed");
        assertEquals(List.of("B"), game.rows());
        game.click("Wanderer");
        assertEquals(List.of("C"), game.rows());
        game.click("Lost workstation");
        assertEquals(List.of("D"), game.rows());
        game.click("Favorites");
        assertEquals(List.of(), game.rows());
        game.click("All");
        assertEquals(4, game.rows().size());
    }

    /** A farmer, an unemployed villager, a librarian with no bed and an armorer who lost his workstation. */
    private static TestGame fourVillagers() throws Exception {
        TestGame game = TestGame.start("screen");
        // The bed at 0,0,5 is remembered by A, B and D; C, with no bed, is the one the Wanderer
        // tab shows.
        class_2338 bed = new class_2338(0, 0, 5);
        game.server.overworld().setBlockState(bed, class_2680.RED_BED);
        class_1646 armorer = game.villager(class_3852.ARMORER, "D", 40, 0);
        // D has an offer but no job site memory, and it alone shows under Lost workstation.
        armorer.method_8264().add(new class_1646.Offer(1));
        for (class_1646 villager : List.of(game.villager(class_3852.FARMER, "A", 10, 0),
                game.villager(class_3852.NONE, "B", 20, 0), armorer)) {
            TestGame.remember(villager, class_4140.field_18438, game.server.overworld(), bed);
        }
        game.villager(class_3852.LIBRARIAN, "C", 30, 0);
        game.useBook();
        return game;
    }
}
