// Stand-in for the host (the game), written from the mod's callers: a villager with its profession,
// age, brain memories and trade offers.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_1646 extends class_1309 {
    private final Brain brain = new Brain();
    private final List<Offer> offers = new ArrayList<>();
    private class_6880<class_3852> profession = class_3852.NONE;
    private boolean baby;

    public Data method_7231() {
        return new Data(this.profession);
    }

    public boolean method_6109() {
        return this.baby;
    }

    public Brain method_18868() {
        return this.brain;
    }

    public List<Offer> method_8264() {
        // Never filled with trades, unlike the game, which fills them on first access.
        return this.offers;
    }

    public void setProfession(class_6880<class_3852> profession) {
        this.profession = profession;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    public record Data(class_6880<class_3852> comp_3521) {
    }

    public record Offer(int uses) {
        public int method_8249() {
            return this.uses;
        }
    }

    public static final class Brain {
        private final Map<class_4140<?>, Object> memories = new HashMap<>();

        @SuppressWarnings("unchecked")
        public <T> Optional<T> method_18904(class_4140<T> type) {
            // Unregistered types give empty here; the game's Brain throws.
            return Optional.ofNullable((T) this.memories.get(type));
        }

        public <T> void remember(class_4140<T> type, T value) {
            this.memories.put(type, value);
        }
    }
}
