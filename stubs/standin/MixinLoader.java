// Stand-in for Fabric Loader's part that applies mixins. As the system class loader
// (-Djava.system.class.loader=standin.MixinLoader) it boots the real Mixin library with the configs
// that fabric.mod.json names, and defines the stand-ins, the mod and the example from their bytes
// passed through the Mixin transformer. All else, Mixin included, stays with the parent loader.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLoader extends ClassLoader {
    private static final List<String> TRANSFORMED = List.of("net.minecraft.", "net.fabricmc.", "com.mojang.",
            "com.terraformersmc.", "dev.codex.", "standin.Example");
    private IMixinTransformer transformer;

    static {
        registerAsParallelCapable();
    }

    public MixinLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (TRANSFORMED.stream().noneMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                byte[] bytes = transformer().transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException error) {
                throw new ClassNotFoundException(name, error);
            }
        }
    }

    /**
     * The environment must reach the DEFAULT phase on the client side before the first target class
     * is transformed, or Mixin skips the mixins without a word.
     */
    private synchronized IMixinTransformer transformer() throws IOException {
        if (transformer == null) {
            MixinBootstrap.init();
            modJson().getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            MixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
            transformer = MixinService.transformers.createTransformer();
        }
        return transformer;
    }

    /** fabric.mod.json from the class path, read for the mixin configs here and the entrypoints. */
    public static JsonObject modJson() throws IOException {
        try (var reader = new InputStreamReader(MixinLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
