package dev.codex.tierbadges;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings in config/tierbadges.json. Gson fills the fields, so a key missing from the file
 * keeps its default.
 */
@Environment(EnvType.CLIENT)
public final class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("tierbadges");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    static final String DEFAULT_API_URL = "https://tiers.my/api/rankings/armor";

    public boolean enabled = true;
    public boolean showIcon = true;
    public Position position = Position.LEFT;
    public String selectedKit = "auto";
    public int refreshMinutes = 1;
    public String apiUrl = DEFAULT_API_URL;

    public enum Position {
        LEFT,
        RIGHT;

        public Position next() {
            return this == LEFT ? RIGHT : LEFT;
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("tierbadges.json");
    }

    /**
     * A missing file is written with the defaults; an unreadable one gives the defaults and is
     * left as it is.
     */
    public static ModConfig load() {
        ModConfig config = new ModConfig();
        if (!Files.exists(file())) {
            config.save();
            return config;
        }
        try (Reader reader = Files.newBufferedReader(file())) {
            ModConfig read = GSON.fromJson(reader, ModConfig.class);
            if (read != null) config = read;
        } catch (IOException | JsonParseException error) {
            LOGGER.warn("Could not read {}, using the defaults", file(), error);
        }
        config.normalize();
        return config;
    }

    public void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(this));
        } catch (IOException error) {
            LOGGER.warn("Could not write {}", file(), error);
        }
    }

    /**
     * Gson leaves null where the file holds null or an unknown position, such as a misspelt
     * "LEFT", so those get their defaults back.
     */
    public void normalize() {
        if (position == null) position = Position.LEFT;
        if (selectedKit == null) selectedKit = "auto";
        apiUrl = apiUrl == null || apiUrl.isBlank() ? DEFAULT_API_URL : apiUrl.trim();
    }
}
