/*
 * Connects the mod to the client: on join and every 100 ticks it asks TierApi to load rankings for
 * each player in the current world, and decorateState and decorate rewrite label text with a tier
 * badge. The static config and api are created by ensureInitialized and must be set before any
 * decorate call. decorate resolves the nickname from the label text, then decorateForNickname
 * looks up cached TierData, picks the best tier for config.selectedKit and joins a colored badge,
 * optionally led by the icon, to the left or right of the name. An unranked name triggers a
 * request and is shown unchanged until the data arrives.
 */
package dev.codex.tierbadges;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_10055;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_742;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class TierBadgesClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("tierbadges");
    /**
     * Marks a label as already decorated; both decorate paths return early when the text contains
     * it.
     */
    public static final String ARMOR_STAND_ICON = "\uE000";
    public static final class_2960 ARMOR_STAND_FONT = class_2960.method_60655("tierbadges", "default");
    public static final class_11719.class_11721 VANILLA_FONT = new class_11719.class_11721(
            class_2960.method_60655("minecraft", "default")
    );
    public static ModConfig config;
    public static TierApi api;
    private static int tickCounter;
    /**
     * Each nickname is logged once per set, and the sets are never cleared in this class.
     */
    private static final Set<String> observedLabels = ConcurrentHashMap.newKeySet();
    private static final Set<String> observedBadges = ConcurrentHashMap.newKeySet();

    public static void ensureInitialized() {
        // Each field is only created when still null, so repeated calls keep the existing config
        // and API.
        if (config == null) config = ModConfig.load();
        if (api == null) api = new TierApi();
    }

    @Override
    public void onInitializeClient() {
        ensureInitialized();

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Joining resets the tick counter and clears the cache and the refresh time, so the
            // new world's players are fetched at once.
            tickCounter = 0;
            api.clear();
            if (config.enabled && client.field_1687 != null) {
                client.field_1687.method_18456().forEach(player -> api.request(player.method_5477().getString(), config));
            }
        });

        // Re-request rankings for visible players every 100 ticks
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // request returns early when its intervals have not passed, so calling it for every
            // player here usually fetches nothing.
            if (++tickCounter >= 100) {
                tickCounter = 0;
                if (config.enabled && client.field_1687 != null) {
                    client.field_1687.method_18456().forEach(player -> api.request(player.method_5477().getString(), config));
                }
            }
        });
    }

    public static class_2561 decorate(class_2561 original, class_10055 state) {
        if (!config.enabled || original == null) return original;
        // Already decorated
        if (original.getString().contains(ARMOR_STAND_ICON)) return original;

        String renderedLabel = original.getString();
        // A blank label has no name to resolve, so it is left alone.
        if (renderedLabel.isBlank()) {
            return original;
        }
        String nickname = resolveNickname(renderedLabel);
        return decorateForNickname(original, nickname);
    }

    public static class_2561 decorateForNickname(class_2561 original, String nickname) {
        if (!config.enabled || original == null || nickname == null || nickname.isBlank()) return original;
        if (original.getString().contains(ARMOR_STAND_ICON)) return original;

        TierData data = api.get(nickname);
        if (observedLabels.add(nickname)) {
            LOGGER.info("Label hook saw '{}' (ranked={})", nickname, data != null);
        }
        if (data == null) {
            // Starts a fetch if one is due; this label stays plain until a later frame finds the
            // data.
            api.request(nickname, config);
            return original;
        }

        String rawTier = data.best(config.selectedKit);
        if (rawTier == null) {
            return original;
        }
        if (observedBadges.add(nickname)) {
            LOGGER.info("Rendering {} badge for '{}'", rawTier, nickname);
        }
        // Upper-cases and drops a leading R, so "rht2" becomes "HT2"; colorFor then reads the
        // number after the first two characters.
        String tier = rawTier.toUpperCase(Locale.ROOT).replaceFirst("^R", "");
        class_5250 badge = class_2561.method_43470(tier).method_10862(class_2583.field_24360
                .method_27704(VANILLA_FONT)
                .method_36139(colorFor(tier))
                .method_10982(true));
        // With showIcon the badge becomes icon, space, tier, and only the icon uses
        // ARMOR_STAND_FONT.
        if (config.showIcon) {
            badge = class_2561.method_43470(ARMOR_STAND_ICON)
                    .method_10862(class_2583.field_24360.method_27704(new class_11719.class_11721(ARMOR_STAND_FONT)))
                    .method_10852(class_2561.method_43470(" ").method_10862(class_2583.field_24360.method_27704(VANILLA_FONT)))
                    .method_10852(badge);
        }

        // Force the vanilla font on the name so the icon font does not leak into it
        class_5250 name = original.method_27661();
        name.method_10862(name.method_10866().method_27704(VANILLA_FONT));
        // The switch covers only LEFT and RIGHT, so a new position value needs its own case here;
        // each side puts one vanilla-font space between badge and name.
        return switch (config.position) {
            case LEFT -> badge.method_10852(class_2561.method_43470(" ").method_10862(class_2583.field_24360.method_27704(VANILLA_FONT))).method_10852(name);
            case RIGHT -> name.method_10852(class_2561.method_43470(" ").method_10862(class_2583.field_24360.method_27704(VANILLA_FONT))).method_10852(badge);
        };
    }

    /**
     * The first online player whose name ends the label as a whole word wins, e.g. "[VIP] Steve"
     * gives "Steve" but "JSteve" does not.
     * The fallback turns "[A][B] Red Steve" into "Steve", and an unclosed "[" stops the stripping.
     */
    private static String resolveNickname(String renderedLabel) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) {
            for (class_742 player : client.field_1687.method_18456()) {
                String actualName = player.method_5477().getString();
                // Operator precedence makes this equals OR (endsWith AND prefix check). The regex
                // asks whether the character just before the name is a word character, and (?s)
                // lets earlier line breaks match.
                if (!actualName.isBlank() && (renderedLabel.equals(actualName) || renderedLabel.endsWith(actualName)
                        && !renderedLabel.substring(0, renderedLabel.length() - actualName.length()).matches("(?s).*\\w"))) {
                    return actualName;
                }
            }
        }

        // Fall back to stripping leading "[...]" prefixes and taking the last word
        String candidate = renderedLabel.trim();
        while (candidate.startsWith("[")) {
            int end = candidate.indexOf(']');
            if (end < 0) break;
            candidate = candidate.substring(end + 1).trim();
        }
        int lastSpace = candidate.lastIndexOf(' ');
        // A label with no space, such as "Steve", is returned whole after trimming.
        return lastSpace >= 0 ? candidate.substring(lastSpace + 1) : candidate;
    }

    public static void decorateState(class_10055 state) {
        if (state == null) {
            return;
        }
        // Both label fields are decorated; a field that already holds the icon passes through
        // unchanged.
        state.field_53525 = decorate(state.field_53525, state);
        state.field_53337 = decorate(state.field_53337, state);
    }

    private static int colorFor(String tier) {
        int level;
        try {
            // Reads the digits after the two-letter prefix: "HT1" gives 1, and "LT5" falls to the
            // default case. A short or non-numeric tier lands in the catch and gets 0xAAAAAA.
            level = Integer.parseInt(tier.substring(2));
        } catch (Exception ignored) {
            return 0xAAAAAA;
        }
        return switch (level) {
            case 1 -> 0xFF5555;
            case 2 -> 0xFFAA00;
            case 3 -> 0xFFFF55;
            case 4 -> 0x55FF55;
            default -> 0x55FFFF;
        };
    }

    public static void saveConfig() {
        // Clearing the API afterwards makes the next request fetch again under the saved settings,
        // such as a new apiUrl.
        config.save();
        if (api != null) api.clear();
    }
}
