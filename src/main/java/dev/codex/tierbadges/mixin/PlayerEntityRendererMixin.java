/*
 * Hooks the player renderer's render-state update. After the renderer has finished with a player's
 * state, TierBadgesClient first makes sure it is set up, then decorates that same state object in
 * place.
 */
package dev.codex.tierbadges.mixin;

import dev.codex.tierbadges.TierBadgesClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_11890;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin merges the injected method into class_1007 when that class is loaded, so this abstract
 * class is never constructed itself.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {
    /**
     * Injects at TAIL so the renderer has already filled both name tag labels.
     */
    @Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
    private void tierbadges$decorateNameTag(class_11890 player, class_10055 state, float tickDelta, CallbackInfo callback) {
        TierBadgesClient.ensureInitialized();
        TierBadgesClient.decorateState(state);
    }
}
