// Stand-in for the host (the game), written from the mod's callers: a button that runs its action
// when clicked.
package net.minecraft;

public class class_4185 extends Widget {
    private final Press onPress;

    private class_4185(int x, int y, int width, int height, class_2561 message, Press onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, Press onPress) {
        return new Builder(message, onPress);
    }

    @Override
    void render(class_332 context, class_310.Font font) {
        // Only the label is drawn in this stub, without the button background the game draws
        // behind it.
        context.method_25300(font, this.message.getString(), this.centerX(), this.y + (this.height - 8) / 2,
                this.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    void onClick() {
        this.onPress.onPress(this);
    }

    public interface Press {
        void onPress(class_4185 button);
    }

    public static final class Builder {
        private final class_2561 message;
        private final Press onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(class_2561 message, Press onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this.x, this.y, this.width, this.height, this.message, this.onPress);
        }
    }
}
