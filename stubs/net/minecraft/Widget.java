// Stand-in for the host (the game): what the screen's children share, a box with a message and a
// tooltip that can be visible (field_22764) and active (field_22763).
package net.minecraft;

public abstract class Widget {
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected class_2561 message;
    private class_7919 tooltip;

    protected Widget(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public class_2561 message() {
        return this.message;
    }

    public int centerX() {
        return this.x + this.width / 2;
    }

    public int centerY() {
        return this.y + this.height / 2;
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }

    abstract void render(class_332 context, class_310.Font font);

    void onClick() {
    }
}
