// Stand-in for the host (the game): the example start. It launches the mod from fabric.mod.json,
// makes an overworld with a few villagers, connects the player, uses the book on both sides as the
// game does, draws a frame and prints what the screen shows.
package net.minecraft;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        class_310 client = new class_310(640, 360);
        FabricLoader.getInstance().launch();

        class_3218 overworld = server.overworld();
        villager(overworld, class_3852.FARMER, "Bob", 12, 5, new class_2338(14, 64, 5), new class_2338(10, 64, 8), class_2680.COMPOSTER);
        villager(overworld, class_3852.LIBRARIAN, null, -20, 3, null, new class_2338(-22, 64, 3), class_2680.LECTERN);
        villager(overworld, class_3852.ARMORER, null, 30, -40, new class_2338(31, 64, -41), new class_2338(400, 64, 400), class_2680.BLAST_FURNACE);
        overworld.setChunkLoaded(400 >> 4, 400 >> 4, false);
        villager(overworld, class_3852.NONE, null, -6, -9, new class_2338(-7, 64, -9), null, null);

        class_3222 player = server.connect();
        player.setPos(0.5, 64, 0.5);
        client.join(player);

        class_1792 book = class_7923.field_41178.get(class_2960.method_60655("whereisvillager", "villager_locator_book"));
        class_1269 clientUse = book.method_7836(client.field_1687, client.field_1724, class_1268.MAIN_HAND);
        System.out.println("Used on the client: " + (clientUse == class_1269.field_5812 ? "success" : clientUse)
                + ", payloads sent: " + player.received().size());
        book.method_7836(player.method_51469(), player, class_1268.MAIN_HAND);
        System.out.println("Used on the server: payloads sent: " + player.received().size() + "\n");
        System.out.println(client.render().print());
    }

    private static void villager(class_3218 world, class_6880<class_3852> profession, String name, int x, int z,
            class_2338 bed, class_2338 jobSite, class_2680 workstation) {
        class_1646 villager = new class_1646();
        villager.setProfession(profession);
        villager.setCustomName(name);
        villager.setPos(x + 0.5, 64, z + 0.5);
        if (bed != null) {
            world.setBlockState(bed, class_2680.RED_BED);
            villager.method_18868().remember(class_4140.field_18438, new class_4208(world.method_27983(), bed));
        }
        if (jobSite != null) {
            world.setBlockState(jobSite, workstation);
            villager.method_18868().remember(class_4140.field_18439, new class_4208(world.method_27983(), jobSite));
        }
        world.addEntity(villager);
    }
}
