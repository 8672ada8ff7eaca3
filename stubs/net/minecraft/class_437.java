// Stand-in for Minecraft's Screen: title, size, buttons, and a render that draws the button labels.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final List<class_4185> buttons = new ArrayList<>();
    public final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    public class_310 field_22787;

    public class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        buttons.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /**
     * Only lists each button's label; Minecraft's Screen renders its drawable widgets instead.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        buttons.forEach(button -> context.drawn.add("button '" + button.method_25369().getString() + "'"));
    }

    protected <T extends class_4185> T method_37063(T button) {
        buttons.add(button);
        return button;
    }
}
