/*
 * Supplies the Mod Menu config screen factory, which makes sure the shared config and API exist
 * before building a TierBadgesConfigScreen over the parent screen.
 */
package dev.codex.tierbadges;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> {
            TierBadgesClient.ensureInitialized();
            return new TierBadgesConfigScreen(parent);
        };
    }
}
