// Stand-in for Minecraft's PlayerEntityRenderState: the two labels of a name tag.
package net.minecraft;

public class class_10055 {
    public class_2561 field_53525;
    public class_2561 field_53337;
}
