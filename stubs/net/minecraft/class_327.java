// Stand-in for Minecraft's TextRenderer; nothing is rendered.
package net.minecraft;

public final class class_327 {
}
