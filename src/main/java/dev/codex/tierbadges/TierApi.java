/*
 * Loads player tier rankings over HTTP from config.apiUrl and caches them as TierData keyed by
 * lowercase nickname. request decides whether a fetch is due, builds the request and hands fetch
 * to a background task, whose completion fills the cache. get only reads that cache, so callers
 * see new results on a later call. The maps are concurrent and the flags volatile because the
 * completion handler runs off the calling thread, and clear wipes all of it so the next request
 * fetches at once.
 */
package dev.codex.tierbadges;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class TierApi {
    private static final Logger LOGGER = LoggerFactory.getLogger("tierbadges");
    private static final Gson GSON = new Gson();

    private final HttpClient client = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();
    /**
     * Both maps use the same lowercase key, and fetchedAt holds when the load that filled an entry
     * finished. Later loads overwrite entries, but only clear removes them.
     */
    private final Map<String, TierData> cache = new ConcurrentHashMap<>();
    private final Map<String, Long> fetchedAt = new ConcurrentHashMap<>();
    private volatile boolean rankingsInFlight;
    /**
     * Only set after a successful load, so a failed fetch leaves the previous interval in force.
     */
    private volatile long lastRankingsRefresh;

    public TierData get(String nickname) {
        // Returns null for names with no ranking; nickname must not be null.
        return cache.get(nickname.toLowerCase(Locale.ROOT));
    }

    public void request(String nickname, ModConfig config) {
        if (nickname == null || nickname.isBlank()) {
            return;
        }

        String key = nickname.toLowerCase(Locale.ROOT);
        TierData existing = cache.get(key);
        // A refreshMinutes of 0 or less still gives one minute: 0 gives 60,000 ms and 5 gives
        // 300,000 ms.
        long ttl = Math.max(1, config.refreshMinutes) * 60_000L;
        Long lastFetched = fetchedAt.get(key);
        if (existing != null && lastFetched != null && System.currentTimeMillis() - lastFetched < ttl) {
            return;
        }
        // The whole ranking list is fetched at once, so only one refresh per interval is needed
        if (rankingsInFlight || System.currentTimeMillis() - lastRankingsRefresh < ttl) {
            return;
        }

        // Set before building the request so a concurrent caller sees the fetch as started; every
        // exit below clears it again.
        rankingsInFlight = true;
        config.normalize();
        LOGGER.info("Fetching Armor Stand rankings from {}", config.apiUrl);

        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(config.apiUrl))
                    .timeout(Duration.ofSeconds(8))
                    .header("Accept", "application/json")
                    .header("User-Agent", "TierBadges/1.0 MinecraftClient")
                    .GET()
                    .build();
        } catch (IllegalArgumentException error) {
            // URI.create rejects a malformed URL with IllegalArgumentException, and clearing the
            // flag lets a later, corrected URL be fetched.
            rankingsInFlight = false;
            LOGGER.warn("Ignoring invalid tiers.my URL: {}", config.apiUrl);
            return;
        }

        // fetch catches its own errors and returns null, so data is null on any failure and
        // nothing is cached.
        CompletableFuture.supplyAsync(() -> fetch(request)).whenComplete((data, failure) -> {
            rankingsInFlight = false;
            if (data != null) {
                long now = System.currentTimeMillis();
                data.forEach((name, tierData) -> {
                    cache.put(name, tierData);
                    fetchedAt.put(name, now);
                });
                lastRankingsRefresh = now;
                LOGGER.info("Loaded {} ranked players from tiers.my", data.size());
            } else if (failure != null) {
                LOGGER.warn("Could not load tiers.my rankings", failure);
            }
        });
    }

    private Map<String, TierData> fetch(HttpRequest request) {
        try {
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                LOGGER.warn("tiers.my returned HTTP {}", response.statusCode());
                return null;
            }
            // A body that is not a JSON object throws here and ends in the catch below.
            JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
            // Rankings wrapped in a "player" object are unwrapped; otherwise the top-level object
            // is read directly.
            if (json.has("player") && json.get("player").isJsonObject()) {
                json = json.getAsJsonObject("player");
            }
            return TierData.fromTiersMy(json);
        } catch (Exception error) {
            LOGGER.warn("Error reading tiers.my rankings", error);
            return null;
        }
    }

    public void clear() {
        cache.clear();
        fetchedAt.clear();
        rankingsInFlight = false;
        lastRankingsRefresh = 0;
    }
}
