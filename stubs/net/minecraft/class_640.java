// Stand-in for Minecraft's PlayerListEntry: a profile and an optional display name.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_640(GameProfile method_2966, class_2561 displayName) {
}
