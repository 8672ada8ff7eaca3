// Stand-in for Minecraft's Style: font, colour and bold, null where unset.
package net.minecraft;

/**
 * Only font, colour and bold; Minecraft's Style also holds italics and click events.
 */
public record class_2583(class_11719 font, Integer color, Boolean bold) {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(font, color, bold);
    }

    public class_2583 method_36139(int color) {
        return new class_2583(font, color, bold);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(font, color, bold);
    }

    @Override
    public String toString() {
        return "{font=" + font + (color == null ? "" : String.format(", color=%06X", color))
                + (Boolean.TRUE.equals(bold) ? ", bold" : "") + "}";
    }
}
