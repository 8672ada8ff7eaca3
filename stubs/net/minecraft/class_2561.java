// Stand-in for Minecraft's Text.
package net.minecraft;

public interface class_2561 {
    String getString();

    class_2583 method_10866();

    class_5250 method_27661();

    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }
}
