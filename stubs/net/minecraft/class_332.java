// Stand-in for the host (the game), written from the mod's callers: a draw context that records every
// text with its position and colour and every filled rectangle.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class class_332 {
    private final int width;
    private final int height;
    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return this.width;
    }

    public int method_51443() {
        return this.height;
    }

    /**
     * The rectangle is only recorded here, with its corners as given, while the game's fill swaps
     * reversed corners before drawing.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        this.fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public void method_25303(class_310.Font font, String text, int x, int y, int color) {
        // The text is only recorded in this stub, with the font ignored and without the shadow the
        // game draws under it.
        this.texts.add(new Text(x, y, text, color));
    }

    public void method_25300(class_310.Font font, String text, int centerX, int y, int color) {
        this.method_25303(font, text, centerX - font.method_1727(text) / 2, y, color);
    }

    public void method_27535(class_310.Font font, class_2561 text, int x, int y, int color) {
        this.method_25303(font, text.getString(), x, y, color);
    }

    public void method_27534(class_310.Font font, class_2561 text, int centerX, int y, int color) {
        this.method_25300(font, text.getString(), centerX, y, color);
    }

    public List<Text> texts() {
        return List.copyOf(this.texts);
    }

    public List<Fill> fills() {
        return List.copyOf(this.fills);
    }

    /** The texts top to bottom, one line for each height, left to right. */
    public String print() {
        return this.texts.stream()
                .sorted(Comparator.comparingInt(Text::y).thenComparingInt(Text::x))
                .collect(Collectors.groupingBy(Text::y, TreeMap::new, Collectors.mapping(Text::text, Collectors.joining("  "))))
                .values().stream().collect(Collectors.joining("\n"));
    }

    public record Text(int x, int y, String text, int color) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }
}
