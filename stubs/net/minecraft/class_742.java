// Stand-in for Minecraft's AbstractClientPlayerEntity.
package net.minecraft;

public class class_742 extends class_11890 {
    /**
     * Minecraft builds this entity from a world and a game profile; this stub takes the two names
     * directly instead.
     */
    public class_742(class_2561 name, class_2561 displayName) {
        super(name, displayName);
    }
}
