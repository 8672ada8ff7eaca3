/*
 * Settings screen that edits TierBadgesClient.config in place through two buttons, one flipping
 * enabled and one advancing position. Edits only reach disk when the screen closes, which saves
 * the config, clears the API cache and returns to the parent screen. Drawing fills the background,
 * writes the title and two hint lines, then lets the superclass draw on top.
 */
package dev.codex.tierbadges;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class TierBadgesConfigScreen extends class_437 {
    private final class_437 parent;
    private class_4185 enabledButton;
    private class_4185 positionButton;

    public TierBadgesConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Armor Stand PvP Tier Tagger"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Called again here because the button labels read the shared config.
        TierBadgesClient.ensureInitialized();
        int center = this.field_22789 / 2;
        int y = 42;
        // Each handler changes the config and then relabels its own button so the shown value
        // matches.
        enabledButton = method_37063(class_4185.method_46430(label("Enabled", TierBadgesClient.config.enabled), button -> {
                    TierBadgesClient.config.enabled = !TierBadgesClient.config.enabled;
                    button.method_25355(label("Enabled", TierBadgesClient.config.enabled));
                }).method_46434(center - 100, y, 200, 20).method_46431());
        // Uses the same center - 100 offset as the first button, 28 lower.
        positionButton = method_37063(class_4185.method_46430(positionLabel(), button -> {
                    TierBadgesClient.config.position = TierBadgesClient.config.position.next();
                    button.method_25355(positionLabel());
                }).method_46434(center - 100, y + 28, 200, 20).method_46431());
    }

    private static class_2561 label(String name, boolean value) {
        return class_2561.method_43470(name + ": " + (value ? "ON" : "OFF"));
    }

    private static class_2561 positionLabel() {
        return class_2561.method_43470("Badge position: " + TierBadgesClient.config.position.name());
    }

    @Override
    public void method_25419() {
        TierBadgesClient.ensureInitialized();
        // saveConfig also clears the API cache, so a changed setting applies to the next fetch.
        TierBadgesClient.saveConfig();
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Filled before the superclass call so whatever the superclass draws appears above this
        // background.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        context.method_27534(this.field_22793, field_22785, this.field_22789 / 2, 18, 0xFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("LEFT / RIGHT are relative to the name tag"),
                this.field_22789 / 2, 100, 0xAAAAAA);
        context.method_27534(this.field_22793, class_2561.method_43470("Refresh interval: 1 minute"),
                this.field_22789 / 2, 115, 0x777777);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
