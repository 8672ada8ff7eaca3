/*
 * Holds a player's raw tier strings per kit, such as "HT1" or "LT3", and picks the best one.
 * fromJson reads a "<kit>Tiers" array for each kit. fromTiersMy turns a ranking object with arrays
 * "1" to "5" into one record per lowercase player name, filling only the armor kit. best, bestOf,
 * compare and score rank the strings so that a lower tier number wins and HT beats MT or LT within
 * a tier.
 */
package dev.codex.tierbadges;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record TierData(String nickname, Map<String, List<String>> tiers) {
    /**
     * "auto" is a selector for best, not a data kit, so every loop skips it; another entry here
     * would be read by fromJson and weighed by best("auto").
     */
    public static final List<String> KITS = List.of("auto", "armor");

    public static TierData fromJson(JsonObject json) {
        String nickname = json.has("nickname") ? json.get("nickname").getAsString() : "";
        Map<String, List<String>> tiers = new HashMap<>();
        for (String kit : KITS) {
            if (kit.equals("auto")) continue;
            String key = kit + "Tiers";
            List<String> values = new ArrayList<>();
            if (json.has(key) && json.get(key).isJsonArray()) {
                var array = json.getAsJsonArray(key);
                array.forEach(value -> values.add(value.getAsString()));
            }
            // Each non-auto kit gets a list, which is empty when the array is missing.
            tiers.put(kit, values);
        }
        return new TierData(nickname, tiers);
    }

    public static Map<String, TierData> fromTiersMy(JsonObject json) {
        Map<String, List<String>> armorTiers = new HashMap<>();
        // Rankings are grouped by tier number "1".."5"; "pos" selects high, mid or low within the tier
        for (int tier = 1; tier <= 5; tier++) {
            var players = json.has(String.valueOf(tier)) && json.get(String.valueOf(tier)).isJsonArray()
                    ? json.getAsJsonArray(String.valueOf(tier))
                    : new JsonArray();
            for (JsonElement element : players) {
                if (!element.isJsonObject()) continue;
                JsonObject player = element.getAsJsonObject();
                if (!player.has("name")) continue;
                String name = player.get("name").getAsString();
                // A pos of 0 or less gives HT, 1 gives MT, and 2 or more or a missing pos gives
                // LT, so tier 3 with pos 1 is "MT3".
                int position = player.has("pos") ? player.get("pos").getAsInt() : 2;
                String prefix = position <= 0 ? "HT" : position == 1 ? "MT" : "LT";
                // Keys are lowercased to match TierApi's lookups, and a name listed under several
                // tiers collects every entry.
                armorTiers.computeIfAbsent(name.toLowerCase(Locale.ROOT), ignored -> new ArrayList<>())
                        .add(prefix + tier);
            }
        }
        Map<String, TierData> result = new HashMap<>();
        armorTiers.forEach((lowerName, values) ->
                result.put(lowerName, new TierData(lowerName, Map.of("armor", values))));
        return result;
    }

    public String best(String selectedKit) {
        if (!selectedKit.equals("auto")) {
            // An unknown kit yields an empty list and therefore null.
            return bestOf(tiers.getOrDefault(selectedKit, List.of()));
        }
        String best = null;
        for (String kit : KITS) {
            if (kit.equals("auto")) continue;
            String candidate = bestOf(tiers.getOrDefault(kit, List.of()));
            // The strict < keeps the first kit in KITS order on a tie.
            if (candidate != null && (best == null || compare(candidate, best) < 0)) best = candidate;
        }
        return best;
    }

    private static String bestOf(List<String> values) {
        String best = null;
        for (String value : values) {
            // Null and blank values are skipped. An unparseable value scores Integer.MAX_VALUE, so
            // it is returned only when none of the values parse.
            if (value != null && !value.isBlank() && (best == null || compare(value, best) < 0)) best = value;
        }
        return best;
    }

    private static int compare(String left, String right) {
        return Integer.compare(score(left), score(right));
    }

    // Lower score is better: tier number first, then high before the rest
    private static int score(String raw) {
        // "HT1" scores 2, "LT1" 3 and "HT2" 4, while "MT2" and "RLT2" both score 5, so MT and LT
        // tie within a tier.
        String tier = raw.toUpperCase(Locale.ROOT).replaceFirst("^R", "");
        boolean high = tier.startsWith("HT");
        try {
            int number = Integer.parseInt(tier.substring(2));
            return number * 2 + (high ? 0 : 1);
        } catch (Exception ignored) {
            return Integer.MAX_VALUE;
        }
    }
}
