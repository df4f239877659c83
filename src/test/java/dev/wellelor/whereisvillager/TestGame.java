/*
 * Builds one game per JVM and gives the tests short helpers over it. The constructor deletes a
 * per-name directory under target/games and points host.gameDir at it. It then launches the mod
 * through FabricLoader, connects a server player and joins the client to it. start keeps that
 * instance in a static field and, before returning, removes villagers from both worlds and closes
 * the screen. Tests therefore share the player, config files and registrations, but not entities
 * or screens. The other helpers spawn villagers, set memories, call the book, filter payloads the
 * player received, and read or click what the client renders.
 */
package dev.wellelor.whereisvillager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.Widget;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3852;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/** One game a JVM: its own game dir, the mod launched from fabric.mod.json, one player joined. */
public final class TestGame {
    /**
     * Null until the first start and never reset, so every later start returns this instance
     * whatever name it is given.
     */
    private static TestGame game;

    public final MinecraftServer server = new MinecraftServer();
    public final class_310 client = new class_310(640, 360);
    public final class_3222 player;

    private TestGame(String name) throws Exception {
        Path gameDir = Path.of("target", "games", name);
        if (Files.exists(gameDir)) {
            try (Stream<Path> files = Files.walk(gameDir)) {
                // Reverse order puts each path after everything beneath it, so files go before the
                // directories holding them; Files.delete refuses a directory that still has
                // entries.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        // Set before launch so that the launch already sees the fresh directory.
        System.setProperty("host.gameDir", gameDir.toString());
        FabricLoader.getInstance().launch();
        this.player = this.server.connect();
        this.client.join(this.player);
    }

    /** The game, launched on the first call; each call starts with no villager and no screen. */
    public static TestGame start(String name) throws Exception {
        if (game == null) {
            game = new TestGame(name);
        }
        for (class_3218 world : List.of(game.server.overworld(), game.server.nether())) {
            // Removes every class_1299.field_6077 entity, since the predicate accepts all, so each
            // test counts only the villagers it spawns itself; config files are kept.
            world.method_18198(class_1299.field_6077, villager -> true).forEach(world::removeEntity);
        }
        // Closes any open screen so one test's screen does not leak into the next.
        game.client.method_1507(null);
        return game;
    }

    public Path config(String file) {
        return FabricLoader.getInstance().getConfigDir().resolve(file);
    }

    public String read(String configFile) throws IOException {
        return Files.readString(this.config(configFile));
    }

    /**
     * Spawns at height 0 in the overworld; a null name gives an unnamed villager, which the screen
     * and HUD then show by profession.
     */
    public class_1646 villager(class_6880<class_3852> profession, String name, int x, int z) {
        return this.villager(this.server.overworld(), profession, name, x, z);
    }

    public class_1646 villager(class_3218 world, class_6880<class_3852> profession, String name, int x, int z) {
        class_1646 villager = new class_1646();
        villager.setProfession(profession);
        villager.setCustomName(name);
        villager.setPos(x, 0, z);
        world.addEntity(villager);
        return villager;
    }

    /**
     * Pairs the position with the given world's key, so a memory can point into another world than
     * the villager's, as ServerJobsTest does with a nether bed.
     */
    public static void remember(class_1646 villager, class_4140<class_4208> memory, class_3218 world, class_2338 pos) {
        villager.method_18868().remember(memory, new class_4208(world.method_27983(), pos));
    }

    /**
     * Calls the book with the server player, its world and the main hand; in these tests this is
     * what makes the server send a snapshot.
     */
    public void useBook() {
        WelleLorEntry.VILLAGER_LOCATOR_BOOK.method_7836(this.player.method_51469(), this.player, class_1268.MAIN_HAND);
    }

    public <T> List<T> received(Class<T> type) {
        // Keeps only payloads of the given type, in the order the player received them.
        return this.player.received().stream().filter(type::isInstance).map(type::cast).toList();
    }

    public <T> T last(Class<T> type) {
        List<T> payloads = this.received(type);
        // Throws when nothing of that type has arrived, as get(-1) is out of range.
        return payloads.get(payloads.size() - 1);
    }

    public String frame() {
        return this.client.render().print();
    }

    public List<Widget> widgets(String label) {
        // Reads the current screen's children, so it throws when no screen is open; only widgets
        // with field_22764 set and an exactly equal message match.
        return this.client.field_1755.children().stream()
                .filter(child -> child.field_22764 && child.message().getString().equals(label)).toList();
    }

    /** Clicks the first visible widget whose message is the label. */
    public void click(String label) {
        List<Widget> widgets = this.widgets(label);
        if (widgets.isEmpty()) {
            throw new AssertionError("No widget " + label + " in\n" + this.frame());
        }
        this.click(widgets.get(0));
    }

    public void click(Widget widget) {
        // Presses at the widget's centre with the same false flag that clickText passes for a
        // single click.
        this.client.field_1755.method_25402(new class_11909(widget.centerX(), widget.centerY(), 0), false);
    }

    /** The first word of each drawn row of the list, top to bottom. */
    public List<String> rows() {
        // Row texts are the drawn texts containing " at "; leading >, ▶ and spaces are stripped
        // and the first word is kept, so "> N6 (Farmer) at 60, 0, 0, 60 blocks" gives N6 and a
        // name with a space is cut short.
        return this.client.render().texts().stream().map(class_332.Text::text).filter(text -> text.contains(" at "))
                .map(text -> text.replaceAll("^[>▶ ]+", "").split(" ")[0]).toList();
    }

    /** Clicks the first drawn text that contains the part, as a row of the list. */
    public void clickText(String part, boolean doubled) {
        class_332.Text text = this.client.render().texts().stream().filter(drawn -> drawn.text().contains(part))
                .findFirst().orElseThrow(() -> new AssertionError("No text " + part + " in\n" + this.frame()));
        // Presses one pixel inside the text's top-left corner; doubled true sends a double click,
        // which ScreenActionsTest uses to start tracking straight from a row.
        this.client.field_1755.method_25402(new class_11909(text.x() + 1, text.y() + 1, 0), doubled);
    }
}
