// Stand-in for Minecraft's StyleSpriteSource; class_11721 picks a font by its identifier.
package net.minecraft;

public interface class_11719 {
    record class_11721(class_2960 id) implements class_11719 {
        @Override
        public String toString() {
            return id.toString();
        }
    }
}
