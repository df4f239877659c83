package dev.wellelor.whereisvillager.client;

import dev.wellelor.whereisvillager.network.ClearTrackingPayload;
import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;
import dev.wellelor.whereisvillager.network.TrackVillagerPayload;
import dev.wellelor.whereisvillager.network.TrackingUpdatePayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class VillagerTrackingManager {
    private static final int MAX_TRACKED = 4;
    private static final FavoriteVillagerStore FAVORITES = FavoriteVillagerStore.getInstance();
    /**
     * Insertion order is tracking order: the first key is the oldest and is dropped first at the
     * limit, and the HUD stacks and colors entries in this order.
     */
    private static final LinkedHashMap<UUID, TrackedVillager> TRACKED = new LinkedHashMap<>();
    /**
     * Names remembered from snapshots and updates. They label a villager that the server reports
     * before it is tracked here, when the update carries no custom name.
     */
    private static final Map<UUID, String> DISPLAY_NAMES = new HashMap<>();
    /**
     * UUIDs this class itself added to the favorites, so that only those are removed when tracking
     * ends.
     */
    private static final Set<UUID> AUTO_FAVORITES = new HashSet<>();
    private static final class_304 CLEAR_TRACKING_KEY = new class_304(
            "key.whereisvillager.clear_tracking",
            -1,
            class_304.class_11900.field_62556
    );
    private static final int COMPASS_WIDTH = 108;
    private static final int COMPASS_HEIGHT = 17;

    private static boolean initialized;

    private VillagerTrackingManager() {
    }

    /**
     * The guard keeps repeated calls from registering the key binding, receiver and callbacks
     * twice.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        KeyBindingHelper.registerKeyBinding(CLEAR_TRACKING_KEY);
        // The update is handed to the client thread, which is also where the tick and HUD
        // callbacks read TRACKED.
        ClientPlayNetworking.registerGlobalReceiver(TrackingUpdatePayload.TYPE, (payload, context) ->
                context.client().execute(() -> applyServerUpdate(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(VillagerTrackingManager::onClientTick);
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> renderHud(graphics));
    }

    public static boolean isTracked(UUID villagerId) {
        return TRACKED.containsKey(villagerId);
    }

    /**
     * Caches a name for every villager in a snapshot so that later server updates can label it.
     */
    public static void rememberSnapshot(List<LocatorSnapshotPayload.Entry> entries) {
        for (LocatorSnapshotPayload.Entry entry : entries) {
            DISPLAY_NAMES.put(entry.villagerId(), displayName(entry));
        }
    }

    /**
     * A villager that is already tracked is ignored and no packet is sent. Otherwise the local
     * entry is added first, then the server is told.
     */
    public static void track(LocatorSnapshotPayload.Entry entry) {
        UUID villagerId = entry.villagerId();

        if (TRACKED.containsKey(villagerId)) {
            return;
        }

        startLocal(villagerId, displayName(entry));
        sendTracking(villagerId, true);
    }

    /**
     * Stopping sends tracking=false for this villager only, and any auto favorite for it is
     * removed.
     */
    public static void toggle(LocatorSnapshotPayload.Entry entry) {
        UUID villagerId = entry.villagerId();

        if (TRACKED.containsKey(villagerId)) {
            stopLocal(villagerId);
            sendTracking(villagerId, false);
            return;
        }

        track(entry);
    }

    /**
     * When field_1724 is null no packet goes out, and only the local state has changed.
     */
    private static void sendTracking(UUID villagerId, boolean tracking) {
        class_310 client = class_310.method_1551();

        if (client.field_1724 != null) {
            ClientPlayNetworking.send(new TrackVillagerPayload(villagerId, tracking));
        }
    }

    /**
     * method_1436 is drained in a loop, so each queued press runs clearAll. When field_1687 is
     * null, any leftover tracking is dropped locally without a packet.
     */
    private static void onClientTick(class_310 client) {
        while (CLEAR_TRACKING_KEY.method_1436()) {
            clearAll(client);
        }

        if (client.field_1687 == null && !TRACKED.isEmpty()) {
            clearLocal();
        }
    }

    /**
     * Clears locally first, then asks the server to clear as well when field_1724 is present.
     */
    private static void clearAll(class_310 client) {
        clearLocal();

        if (client.field_1724 != null) {
            ClientPlayNetworking.send(new ClearTrackingPayload());
        }
    }

    /**
     * At MAX_TRACKED entries the oldest is stopped first, e.g. tracking a fifth villager drops the
     * first one tracked along with its auto favorite. A new entry starts unavailable at 0,0 with
     * distance -1 until a server update fills it in.
     */
    private static void startLocal(UUID villagerId, String name) {
        if (TRACKED.containsKey(villagerId)) {
            return;
        }

        if (TRACKED.size() >= MAX_TRACKED) {
            UUID oldest = TRACKED.keySet().iterator().next();
            stopLocal(oldest);
        }

        boolean autoFavorite = !FAVORITES.isFavorite(villagerId);

        if (autoFavorite) {
            FAVORITES.add(villagerId);
            AUTO_FAVORITES.add(villagerId);
        }

        DISPLAY_NAMES.put(villagerId, name);
        TRACKED.put(villagerId, new TrackedVillager(villagerId, name, false, 0.0, 0.0, -1));
    }

    private static void stopLocal(UUID villagerId) {
        TRACKED.remove(villagerId);

        if (AUTO_FAVORITES.remove(villagerId)) {
            FAVORITES.remove(villagerId);
        }
    }

    /**
     * Iterates over a copy and removes only the auto favorites, so favorites that existed before
     * tracking survive.
     */
    private static void clearLocal() {
        for (UUID villagerId : new HashSet<>(AUTO_FAVORITES)) {
            FAVORITES.remove(villagerId);
        }

        AUTO_FAVORITES.clear();
        TRACKED.clear();
    }

    /**
     * The server's list replaces the local one in the server's order. Known entries keep their
     * name unless a custom name arrives, and unknown ones are created and auto-favorited. Whatever
     * is left in previous was dropped by the server, so its auto favorite is undone.
     */
    private static void applyServerUpdate(TrackingUpdatePayload payload) {
        LinkedHashMap<UUID, TrackedVillager> previous = new LinkedHashMap<>(TRACKED);
        LinkedHashMap<UUID, TrackedVillager> next = new LinkedHashMap<>();

        for (TrackingUpdatePayload.Entry update : payload.entries()) {
            if (!update.customName().isEmpty()) {
                DISPLAY_NAMES.put(update.villagerId(), update.customName());
            }

            TrackedVillager target = previous.remove(update.villagerId());

            if (target == null) {
                boolean autoFavorite = !FAVORITES.isFavorite(update.villagerId());

                if (autoFavorite) {
                    FAVORITES.add(update.villagerId());
                    AUTO_FAVORITES.add(update.villagerId());
                }

                // Name fallback order: a non-empty custom name, then a remembered name, then the
                // plain villager translation.
                String name = update.customName().isEmpty()
                        ? DISPLAY_NAMES.getOrDefault(update.villagerId(), defaultVillagerName())
                        : update.customName();
                DISPLAY_NAMES.put(update.villagerId(), name);
                target = new TrackedVillager(update.villagerId(), name, false, 0.0, 0.0, -1);
            }

            next.put(update.villagerId(), target.withUpdate(update));
        }

        for (UUID removed : previous.keySet()) {
            if (AUTO_FAVORITES.remove(removed)) {
                FAVORITES.remove(removed);
            }
        }

        TRACKED.clear();
        TRACKED.putAll(next);
    }

    private static String defaultVillagerName() {
        return class_2561.method_43471("entity.minecraft.villager").getString();
    }

    /**
     * Uses the custom name when set. Otherwise it translates the part after the colon, e.g.
     * "minecraft:farmer" gives the key entity.minecraft.villager.farmer. An empty path or "none"
     * falls back to the plain villager name.
     */
    private static String displayName(LocatorSnapshotPayload.Entry entry) {
        if (!entry.customName().isEmpty()) {
            return entry.customName();
        }

        int separator = entry.professionId().indexOf(':');
        String path = separator >= 0 ? entry.professionId().substring(separator + 1) : entry.professionId();

        if (!path.isEmpty() && !path.equals("none")) {
            return class_2561.method_43471("entity.minecraft.villager." + path).getString();
        }

        return defaultVillagerName();
    }

    /**
     * Draws nothing when field_1724 or field_1687 is null, when field_1755 is set, or when nothing
     * is tracked.
     */
    private static void renderHud(class_332 graphics) {
        class_310 client = class_310.method_1551();

        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null || TRACKED.isEmpty()) {
            return;
        }

        int centerX = graphics.method_51421() / 2;
        int entryHeight = 29;
        // Entries stack upward from 85 pixels above the bottom edge, 29 pixels apart, e.g. three
        // entries on a screen 240 high put the first line at 240-85-58=97 and the last at 155.
        int firstY = graphics.method_51443() - 85 - (TRACKED.size() - 1) * entryHeight;
        int index = 0;

        for (TrackedVillager target : TRACKED.values()) {
            int color = colorFor(index);
            String arrow = target.available() ? directionArrow(client, target) : "?";
            String distance = target.available() && target.distance() >= 0
                    ? class_2561.method_43469("hud.whereisvillager.distance", target.distance()).getString()
                    : class_2561.method_43471("hud.whereisvillager.unavailable").getString();
            String name = fitHudName(client, target.name());
            String line = name.isEmpty() ? arrow + " " + distance : name + " " + arrow + " " + distance;
            // The background is at least compass-wide and grows with longer text; using
            // (width+1)/2 on the right side keeps an odd width from losing a pixel.
            int width = Math.max(client.field_1772.method_1727(line), COMPASS_WIDTH);
            int y = firstY + index * entryHeight;

            graphics.method_25294(centerX - width / 2 - 4, y - 2, centerX + (width + 1) / 2 + 4, y + COMPASS_HEIGHT + 12, 0x88000000);
            graphics.method_25300(client.field_1772, line, centerX, y, color);
            renderCompass(graphics, centerX, y + 11, client, target, color);

            index++;
        }
    }

    /**
     * Draws the bar and a center tick. An unavailable target gets only a question mark; otherwise
     * the four letters and a target marker are placed by relative bearing.
     */
    private static void renderCompass(class_332 graphics, int centerX, int top, class_310 client, TrackedVillager target, int color) {
        int left = centerX - COMPASS_WIDTH / 2;
        int right = left + COMPASS_WIDTH;

        graphics.method_25294(left, top, right, top + COMPASS_HEIGHT, 0xAA101010);
        graphics.method_25294(left, top, right, top + 1, 0xFF53412B);
        graphics.method_25294(centerX, top + 3, centerX + 1, top + COMPASS_HEIGHT - 2, 0xFFE8E8E8);

        if (!target.available()) {
            graphics.method_25300(client.field_1772, "?", centerX, top + 5, 0xFFAAAAAA);
            return;
        }

        // Each letter is paired with the yaw at which it sits at the center of the bar.
        renderCompassLabel(graphics, client, centerX, left, right, top, "N", 180.0);
        renderCompassLabel(graphics, client, centerX, left, right, top, "E", -90.0);
        renderCompassLabel(graphics, client, centerX, left, right, top, "S", 0.0);
        renderCompassLabel(graphics, client, centerX, left, right, top, "W", 90.0);

        int halfWidth = COMPASS_WIDTH / 2 - 7;
        double relative = relativeBearing(client, target);
        // The relative bearing is clamped to ±90 and mapped onto 47 pixels with its sign flipped.
        // A target at -45, to the right, lands round(23.5)=24 pixels right of center, and anything
        // behind stays pinned at an edge.
        int markerX = centerX + (int) Math.round(-Math.max(-90.0, Math.min(90.0, relative)) * halfWidth / 90.0);

        graphics.method_25294(markerX - 2, top + 2, markerX + 3, top + 4, color);
        graphics.method_25294(markerX - 1, top + 1, markerX + 2, top + 2, color);
    }

    /**
     * A letter more than 100 degrees off is skipped. It is drawn only if it fits wholly inside the
     * bar, so near the edges it disappears rather than overflowing.
     */
    private static void renderCompassLabel(class_332 graphics, class_310 client, int centerX, int left, int right, int top, String label, double bearing) {
        double relative = normalizeAngle(client.field_1724.method_36454() - bearing);

        if (Math.abs(relative) > 100.0) {
            return;
        }

        int halfWidth = COMPASS_WIDTH / 2 - 7;
        int x = centerX - (int) Math.round(relative * halfWidth / 90.0) - client.field_1772.method_1727(label) / 2;

        if (x >= left && x + client.field_1772.method_1727(label) <= right) {
            graphics.method_25303(client.field_1772, label, x, top + 6, 0xFFD7C07D);
        }
    }

    /**
     * A name wider than 120 pixels is trimmed with method_27523 to leave room for the ellipsis,
     * and "..." is then appended.
     */
    private static String fitHudName(class_310 client, String name) {
        int maximumWidth = 120;

        if (client.field_1772.method_1727(name) <= maximumWidth) {
            return name;
        }

        return client.field_1772.method_27523(name, Math.max(0, maximumWidth - client.field_1772.method_1727("..."))) + "...";
    }

    /**
     * Colors follow tracking order, and index 3 and above share the last color.
     */
    private static int colorFor(int index) {
        return switch (index) {
            case 0 -> 0xFFE6B35A;
            case 1 -> 0xFF7ED6A5;
            case 2 -> 0xFF78B7FF;
            default -> 0xFFF18A8A;
        };
    }

    /**
     * Picks one of eight symbols from 45-degree sectors of the relative bearing, where negative
     * means right, e.g. -90 falls in the -112.5 to -67.5 sector. A summed absolute x and z offset
     * below 0.001 gets a dot instead.
     */
    private static String directionArrow(class_310 client, TrackedVillager target) {
        double deltaX = target.x() - client.field_1724.method_23317();
        double deltaZ = target.z() - client.field_1724.method_23321();

        if (Math.abs(deltaX) + Math.abs(deltaZ) < 0.001) {
            return "\u2022";
        }

        double relative = relativeBearing(client, target);

        if (relative >= -22.5 && relative < 22.5) {
            return "\u2191";
        }

        if (relative < 0.0 && relative >= -67.5) {
            return "\u2197";
        }

        if (relative < 0.0 && relative >= -112.5) {
            return "\u2192";
        }

        if (relative < 0.0 && relative >= -157.5) {
            return "\u2198";
        }

        if (relative >= 157.5 || relative < -157.5) {
            return "\u2193";
        }

        if (relative >= 112.5) {
            return "\u2199";
        }

        if (relative >= 67.5) {
            return "\u2190";
        }

        return "\u2196";
    }

    private static double relativeBearing(class_310 client, TrackedVillager target) {
        double deltaX = target.x() - client.field_1724.method_23317();
        double deltaZ = target.z() - client.field_1724.method_23321();
        // atan2(-dx, dz) matches yaw: +z gives 0 and -x gives 90. Subtracting the bearing from the
        // player's yaw makes 0 mean straight ahead and negative mean to the player's right.
        double bearing = Math.toDegrees(Math.atan2(-deltaX, deltaZ));
        return normalizeAngle(client.field_1724.method_36454() - bearing);
    }

    /**
     * Brings an angle into (-180, 180], e.g. 270 becomes -90 and -180 becomes 180.
     */
    private static double normalizeAngle(double angle) {
        while (angle <= -180.0) {
            angle += 360.0;
        }

        while (angle > 180.0) {
            angle -= 360.0;
        }

        return angle;
    }

    /**
     * withUpdate keeps the id, and keeps the name unless the update brings a custom name. It takes
     * availability, position and distance from the update.
     */
    private record TrackedVillager(UUID villagerId, String name, boolean available, double x, double z, int distance) {
        private TrackedVillager withUpdate(TrackingUpdatePayload.Entry update) {
            String updatedName = update.customName().isEmpty() ? name : update.customName();
            return new TrackedVillager(villagerId, updatedName, update.available(), update.x(), update.z(), update.distance());
        }
    }
}
