// Stand-in for Minecraft's MutableText: literal content, a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_5250 implements class_2561 {
    public final String content;
    public final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content) {
        this.content = content;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content).method_10862(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(content);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /** Each segment with its style, the icon character shown as <icon>. */
    @Override
    public String toString() {
        // The <icon> swap exists only in this stub; Minecraft's MutableText does no such
        // replacement.
        StringBuilder text = new StringBuilder("'" + content.replace("\uE000", "<icon>") + "'" + style);
        siblings.forEach(sibling -> text.append(' ').append(sibling));
        return text.toString();
    }
}
