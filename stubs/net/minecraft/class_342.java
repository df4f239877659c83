// Stand-in for the host (the game), written from the mod's callers: a text field that keeps at most
// its max length and tells its listener of each change.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends Widget {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> listener;

    public class_342(class_310.Font font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    public void method_1852(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        if (this.listener != null) {
            this.listener.accept(this.text);
        }
    }

    public String text() {
        return this.text;
    }

    @Override
    void render(class_332 context, class_310.Font font) {
        boolean hint = this.text.isEmpty() && this.placeholder != null;
        context.method_25303(font, hint ? this.placeholder.getString() : this.text, this.x + 4, this.y + (this.height - 8) / 2,
                hint ? 0xFF707070 : 0xFFE0E0E0);
    }
}
