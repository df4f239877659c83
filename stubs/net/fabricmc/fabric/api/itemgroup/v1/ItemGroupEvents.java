// Stand-in for the host (Fabric API): what mods add to a creative tab when the host builds it.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1792;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private static final Map<class_5321<?>, Event<ModifyEntries>> EVENTS = new HashMap<>();

    private ItemGroupEvents() {
    }

    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<?> group) {
        return EVENTS.computeIfAbsent(group, ignored -> new Event<>());
    }

    /** Builds the tab: its entries are what the modifiers add. */
    public static List<class_1792> buildEntries(class_5321<?> group) {
        Entries entries = new Entries();
        modifyEntriesEvent(group).listeners().forEach(listener -> listener.modifyEntries(entries));
        return List.copyOf(entries.items);
    }

    public interface ModifyEntries {
        void modifyEntries(Entries entries);
    }

    public static final class Entries {
        private final List<class_1792> items = new ArrayList<>();

        public void method_45421(class_1792 item) {
            this.items.add(item);
        }
    }
}
