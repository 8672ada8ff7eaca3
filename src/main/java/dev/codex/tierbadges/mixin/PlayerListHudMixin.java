/*
 * Hooks the return of class_355's method_1918 on the client only, and swaps the text it returns
 * for what TierBadgesClient.decorateForNickname builds from that text and the entry's name.
 */
package dev.codex.tierbadges.mixin;

import dev.codex.tierbadges.TierBadgesClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
    /**
     * cancellable = true is what lets the callback call setReturnValue; at RETURN, getReturnValue
     * already holds the text the target method computed.
     */
    @Inject(method = "method_1918(Lnet/minecraft/class_640;)Lnet/minecraft/class_2561;", at = @At("RETURN"),
            cancellable = true)
    private void tierbadges$decorateTabName(class_640 entry, CallbackInfoReturnable<class_2561> callback) {
        // Runs on every call, always ahead of the decoration step.
        TierBadgesClient.ensureInitialized();
        callback.setReturnValue(TierBadgesClient.decorateForNickname(callback.getReturnValue(),
                entry.method_2966().name()));
    }
}
