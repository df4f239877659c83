// Stand-in for the host (the game), written from the mod's callers: the one client, with its scaled
// window size, the server player it plays as, its world, its screen and its text renderer.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    private static class_310 instance;

    public Player field_1724;
    /** Null once the client has left. */
    public class_1937 field_1687;
    public class_437 field_1755;
    public final Font field_1772 = new Font();
    private final int width;
    private final int height;

    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void join(class_3222 player) {
        this.field_1724 = new Player(player);
        this.field_1687 = player.method_51469();
    }

    public void leave() {
        this.field_1724 = null;
        this.field_1687 = null;
    }

    public class_3222 serverPlayer() {
        return this.field_1724 == null ? null : this.field_1724.server;
    }

    /** Calls removed() on the old screen, then sets up the new one. */
    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) {
            this.field_1755.method_25432();
        }
        this.field_1755 = screen;
        if (screen != null) {
            screen.setUp(this, this.width, this.height);
        }
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    public void pressKey(int key) {
        KeyBindingHelper.bindings().forEach(binding -> binding.press(key));
    }

    /** Draws the HUD, then the current screen. */
    public class_332 render() {
        class_332 context = new class_332(this.width, this.height);
        HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(context, 0.0F));
        if (this.field_1755 != null) {
            this.field_1755.method_25394(context, 0, 0, 0.0F);
        }
        return context;
    }

    /** The client's player: its position and yaw are those of the server player it plays as. */
    public static final class Player extends class_1657 {
        private final class_3222 server;

        private Player(class_3222 server) {
            this.server = server;
        }

        @Override
        public double method_23317() {
            return this.server.method_23317();
        }

        @Override
        public double method_23321() {
            return this.server.method_23321();
        }

        @Override
        public float method_36454() {
            return this.server.method_36454();
        }
    }

    /** Six pixels a character. */
    public static final class Font {
        public int method_1727(String text) {
            return text.codePointCount(0, text.length()) * 6;
        }

        public String method_27523(String text, int width) {
            int characters = Math.max(0, width / 6);
            return text.codePointCount(0, text.length()) <= characters ? text : text.substring(0, text.offsetByCodePoints(0, characters));
        }
    }
}
