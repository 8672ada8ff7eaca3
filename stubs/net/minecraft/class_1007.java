// Stand-in for Minecraft's PlayerEntityRenderer: fills the render state's labels from the entity.
package net.minecraft;

public class class_1007 {
    public void method_62604(class_11890 player, class_10055 state, float tickDelta) {
        state.field_53337 = player.method_5476();
        state.field_53525 = player.method_5477();
    }
}
