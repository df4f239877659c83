// Stand-in for the host (the game), written from the mod's callers: a screen that keeps its children
// in order, draws the visible ones and hands a click to the first visible, active child under it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    private final List<Widget> children = new ArrayList<>();
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected class_310.Font field_22793;

    protected class_437(class_2561 title) {
    }

    /** Set up by the client: its children are cleared, then method_25426 lays it out. */
    void setUp(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.field_1772;
        this.children.clear();
        this.method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends Widget> T method_37063(T widget) {
        this.children.add(widget);
        return widget;
    }

    public List<Widget> children() {
        return List.copyOf(this.children);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (Widget child : this.children) {
            if (child.field_22764) {
                child.render(context, this.field_22793);
            }
        }
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (Widget child : this.children) {
            if (child.field_22764 && child.field_22763 && child.isMouseOver(click.comp_4798(), click.comp_4799())) {
                child.onClick();
                return true;
            }
        }
        return false;
    }

    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    public void method_25432() {
    }
}
