// Stand-in for Fabric Loader: the config folder under the game directory (the working directory),
// and the entrypoints that fabric.mod.json names.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.MixinLoader;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config");
    }

    /** Reads fabric.mod.json from the class path and creates each entrypoint listed under key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            for (var name : MixinLoader.modJson().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
            }
        } catch (Exception error) {
            throw new IllegalStateException("Cannot create the " + key + " entrypoints", error);
        }
        return entrypoints;
    }
}
