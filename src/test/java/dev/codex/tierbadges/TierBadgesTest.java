/*
 * Drives the mod end to end against a local HTTP server that counts requests and answers with
 * whatever status and body a test sets, while a client world holding the player Steve plays the
 * game's part. Tests seed rankings either by real fetches through TierApi or by writing into its
 * private cache, then check the name tag, tab-list and badge text, the config screen and file,
 * JSON parsing and tier choice. Each test installs a fresh ModConfig and TierApi into
 * TierBadgesClient's static fields, so cache and throttle state never carry over, while hits
 * counts requests since that reset.
 */
package dev.codex.tierbadges;

import static dev.codex.tierbadges.TierBadgesClient.decorateForNickname;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs under standin.MixinLoader (see pom.xml), so both mixins apply as in the game. */
class TierBadgesTest {
    private static final String RANKINGS = "{\"1\":[{\"name\":\"Steve\",\"pos\":0}]}";
    private static final Path FILE = Path.of("config", "tierbadges.json");
    /**
     * Requests answered since the last reset; tests compare it to exact totals, so any extra fetch
     * shows up.
     */
    private static final AtomicInteger hits = new AtomicInteger();
    /**
     * Volatile because the server thread reads status and body while the test thread changes them
     * between requests.
     */
    private static volatile int status;
    private static volatile String body;
    private static String url;
    private static String fileAtStart;
    private final class_310 client = class_310.method_1551();
    /**
     * Name "Steve" with display name "[VIP] Steve", so the name tag test can tell the two labels
     * apart.
     */
    private final class_742 steve = new class_742(class_2561.method_43470("Steve"), class_2561.method_43470("[VIP] Steve"));
    private ModConfig config;
    private TierApi api;

    @BeforeAll
    static void startServerAndMod() throws Exception {
        // Port 0 lets the system pick a free port; url is then built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // The content length is the string length, which equals the bytes written only because
            // every body here is ASCII.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
        // With the file gone, ModConfig.load writes the defaults while the client entrypoints from
        // fabric.mod.json start, and fileAtStart keeps that text before any test rewrites the
        // file.
        Files.deleteIfExists(FILE);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        fileAtStart = Files.readString(FILE);
    }

    @BeforeEach
    void reset() {
        hits.set(0);
        status = 200;
        body = RANKINGS;
        // Assigned to TierBadgesClient's static fields as well, so the mod and the test work on
        // the same objects.
        config = TierBadgesClient.config = new ModConfig();
        config.apiUrl = url;
        api = TierBadgesClient.api = new TierApi();
        client.field_1687 = new class_638();
        client.field_1687.method_18456().add(steve);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for about 5 seconds, then fails the test if the condition still does
        // not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
        // Lets the fetch's completion handler run before the next request.
        Thread.sleep(200);
    }

    /**
     * expectedHits is the running total since reset, so request(2) means one more hit after the
     * first.
     */
    private void request(int expectedHits) throws InterruptedException {
        api.request("Steve", config);
        await(() -> hits.get() == expectedHits);
    }

    /**
     * Puts a ranking straight into TierApi's private cache under the lowercase key, so decoration
     * tests need no fetch.
     */
    @SuppressWarnings("unchecked")
    private void rank(String tier) throws ReflectiveOperationException {
        Field cache = TierApi.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<String, TierData>) cache.get(api)).put("steve", new TierData("Steve", Map.of("armor", List.of(tier))));
    }

    @Test
    void loadingTheModWritesDefaultsAndJoinRefetches() throws Exception {
        assertTrue(fileAtStart.contains("\"apiUrl\": \"" + ModConfig.DEFAULT_API_URL + "\""));
        request(1);
        // Joining clears the cache and its throttle, so the rankings are fetched again at once.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client);
        await(() -> hits.get() == 2);
        // "STEVE" finds the entry fetched for "Steve", so the lookup ignores case.
        assertEquals("HT1", api.get("STEVE").best("auto"));
    }

    @Test
    void every100thTickRetriesAFailedFetch() throws Exception {
        status = 500;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client);
        await(() -> hits.get() == 1);
        status = 200;
        // Ninety-nine ticks after the failed fetch send nothing; the hundredth retries and fills
        // the cache.
        for (int i = 0; i < 99; i++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        Thread.sleep(200);
        assertEquals(1, hits.get());
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        await(() -> api.get("steve") != null);
    }

    @Test
    void nameTagLabelsGetTheBadge() throws Exception {
        rank("HT1");
        class_10055 state = new class_10055();
        // The mixin applies to class_1007, so this call runs the decoration after field_53525 gets
        // the name and field_53337 the display name.
        new class_1007().method_62604(steve, state, 0);
        assertEquals("\uE000 HT1 Steve", state.field_53525.getString());
        assertEquals("\uE000 HT1 [VIP] Steve", state.field_53337.getString());
    }

    @Test
    void tabListNameGetsTheBadgeByProfileName() throws Exception {
        rank("HT1");
        // The profile name Steve finds the ranking, while the shown name "Team" is what gets the
        // badge.
        class_640 entry = new class_640(new GameProfile(null, "Steve"), class_2561.method_43470("Team"));
        assertEquals("\uE000 HT1 Team", new class_355().method_1918(entry).getString());
    }

    @Test
    void configScreenTogglesSettingsAndSavesOnClose() throws Exception {
        class_437 parent = new class_437(class_2561.method_43470("Mods"));
        class_437 screen = standin.Example.openConfigScreen(client, parent);
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0);
        assertTrue(context.drawn.get(1).contains("Armor Stand PvP Tier Tagger"));
        // Presses each button once: Enabled turns OFF and the position moves from LEFT to RIGHT.
        screen.buttons.forEach(class_4185::method_25306);
        assertEquals("Enabled: OFF", screen.buttons.get(0).method_25369().getString());
        assertEquals("Badge position: RIGHT", screen.buttons.get(1).method_25369().getString());
        // Seeded just before closing, so the null lookup below shows that closing clears the
        // cache.
        rank("HT1");
        screen.method_25419();
        assertSame(parent, client.field_1755);
        assertNull(api.get("steve"));
        assertTrue(Files.readString(FILE).contains("\"enabled\": false"));
        assertEquals(ModConfig.Position.RIGHT, ModConfig.load().position);
    }

    @Test
    void settingsLoadWithDefaultsForBadOrMissingValues() throws Exception {
        // "LEFTT" is no Position constant, so Gson leaves null and normalize restores LEFT; the
        // null kit becomes "auto" and the blank URL the default, while refreshMinutes 5 is kept.
        Files.writeString(FILE, "{\"position\":\"LEFTT\",\"selectedKit\":null,\"refreshMinutes\":5,\"apiUrl\":\" \"}");
        ModConfig loaded = ModConfig.load();
        assertEquals(ModConfig.Position.LEFT, loaded.position);
        assertEquals("auto", loaded.selectedKit);
        assertEquals(5, loaded.refreshMinutes);
        assertEquals(ModConfig.DEFAULT_API_URL, loaded.apiUrl);
        // The spaces are trimmed when the file is loaded again; malformed JSON below gives the
        // defaults.
        loaded.apiUrl = " http://localhost:1/ ";
        loaded.save();
        assertEquals("http://localhost:1/", ModConfig.load().apiUrl);
        Files.writeString(FILE, "{not json");
        assertEquals(ModConfig.DEFAULT_API_URL, ModConfig.load().apiUrl);
    }

    @Test
    void fromJsonReadsOnePlayer() {
        TierData data = TierData.fromJson(JsonParser.parseString("{\"nickname\":\"Steve\",\"armorTiers\":[\"HT1\"]}").getAsJsonObject());
        assertEquals(new TierData("Steve", Map.of("armor", List.of("HT1"))), data);
        assertEquals(new TierData("", Map.of("armor", List.of())), TierData.fromJson(new com.google.gson.JsonObject()));
    }

    @Test
    void fromTiersMyReadsGroupsOneToFiveByPosition() {
        // Groups "0" and "6" and the nameless entry are dropped; Steve, steve and STEVE merge
        // under "steve"; pos 0 gives HT, pos 1 MT, no pos or pos 7 LT, with the group number as
        // the tier.
        Map<String, TierData> rankings = TierData.fromTiersMy(JsonParser.parseString("{\"0\":[{\"name\":\"Zed\"}],"
                + "\"1\":[{\"name\":\"Steve\",\"pos\":0},{\"pos\":0}],\"2\":[{\"name\":\"steve\",\"pos\":1}],"
                + "\"3\":[{\"name\":\"STEVE\"}],\"5\":[{\"name\":\"Steve\",\"pos\":7}],\"6\":[{\"name\":\"Max\"}]}").getAsJsonObject());
        assertEquals(Map.of("steve", new TierData("steve", Map.of("armor", List.of("HT1", "MT2", "LT3", "LT5")))), rankings);
    }

    @Test
    void bestPrefersLowerTierThenHigh() {
        // Traced: LT1, HT2, HT1 gives HT1; LT1 beats MT1; "rht2" beats LT2; unreadable HTX loses
        // to LT5 but is returned when alone; a kit with no tiers gives null.
        assertEquals("HT1", new TierData("s", Map.of("armor", List.of("LT1", "HT2", "HT1"))).best("auto"));
        assertEquals("LT1", new TierData("s", Map.of("armor", List.of("LT1", "MT1"))).best("armor"));
        assertEquals("rht2", new TierData("s", Map.of("armor", List.of("LT2", "rht2"))).best("armor"));
        assertEquals("LT5", new TierData("s", Map.of("armor", List.of("HTX", "LT5"))).best("auto"));
        assertEquals("HTX", new TierData("s", Map.of("armor", List.of("HTX"))).best("auto"));
        assertNull(new TierData("s", Map.of("armor", List.of("HT1"))).best("sword"));
    }

    @Test
    void tierApiThrottlesAndRetriesFailedFetches() throws Exception {
        // The failed parse does not throttle, so the next request fetches again and reads the body
        // wrapped in a "player" object.
        body = "not json";
        request(1);
        body = "{\"player\":" + RANKINGS + "}";
        request(2);
        assertEquals("HT1", api.get("steve").best("auto"));
        // With rankings fetched, a request for another name sends nothing within 200 ms.
        api.request("Alex", config);
        Thread.sleep(200);
        assertEquals(2, hits.get());
        api.clear();
        // This URL cannot reach the local server; after it is restored the next request still
        // fetches, so the failed attempt left no throttle.
        config.apiUrl = "http://bad host/";
        api.request("Steve", config);
        config.apiUrl = url;
        request(3);
    }

    @Test
    void decorateForNicknameBuildsTheBadge() throws Exception {
        rank("rht2");
        class_2561 name = class_2561.method_43470("Steve");
        class_2561 left = decorateForNickname(name, "Steve");
        // The stand-in text lists each segment with its style.
        assertEquals("'<icon>'{font=tierbadges:default} ' '{font=minecraft:default} 'HT2'{font=minecraft:default, "
                + "color=FFAA00, bold} ' '{font=minecraft:default} 'Steve'{font=minecraft:default}", left.toString());
        // An already decorated text comes back as the same object, so the badge is not added
        // twice.
        assertSame(left, decorateForNickname(left, "Steve"));
        // On the right and without the icon, only the name, a space and the tier remain; LTX is
        // grey AAAAAA and HT5 cyan 55FFFF.
        config.position = ModConfig.Position.RIGHT;
        config.showIcon = false;
        rank("LTX");
        assertEquals("'Steve'{font=minecraft:default} ' '{font=minecraft:default} 'LTX'{font=minecraft:default, "
                + "color=AAAAAA, bold}", decorateForNickname(name, "Steve").toString());
        rank("HT5");
        assertTrue(decorateForNickname(name, "Steve").toString().contains("color=55FFFF"));
        config.enabled = false;
        assertSame(name, decorateForNickname(name, "Steve"));
        config.enabled = true;
        class_2561 unranked = class_2561.method_43470("Bob");
        assertSame(unranked, decorateForNickname(unranked, "Bob"));
        // By the end, decorating has sent exactly one request to the server.
        await(() -> hits.get() == 1);
    }

    @Test
    void decorateStripsPrefixesWhenNoPlayerMatches() throws Exception {
        request(1);
        class_2561 label = class_2561.method_43470("JSteve");
        // With Steve in the world, "JSteve" matches no player and is returned as the same object.
        assertSame(label, TierBadgesClient.decorate(label, null));
        // Without a world, "[A][B] Red Steve" is matched to Steve's ranking and gets the badge in
        // front.
        client.field_1687 = null;
        rank("HT1");
        assertEquals("\uE000 HT1 [A][B] Red Steve", TierBadgesClient.decorate(class_2561.method_43470("[A][B] Red Steve"), null).getString());
    }
}
