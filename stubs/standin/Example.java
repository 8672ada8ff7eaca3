// Stand-in for the game: Fabric Loader starts the client entrypoints; Minecraft joins a world with a
// player per argument ("[VIP] Notch" is Notch shown as "[VIP] Notch"), ticks and prints each name
// tag and tab-list name; Mod Menu opens the config screen, whose buttons are clicked. Run it under
// standin.MixinLoader so that the mixins apply.
package standin;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

public final class Example {
    public static void main(String[] args) throws Exception {
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        for (String label : args) {
            String name = label.substring(label.lastIndexOf(' ') + 1);
            client.field_1687.method_18456().add(new class_742(class_2561.method_43470(name), class_2561.method_43470(label)));
        }
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client);
        tickAndPrintLabels(client);

        class_437 screen = openConfigScreen(client, new class_437(class_2561.method_43470("Mods")));
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0);
        context.drawn.forEach(line -> System.out.println("draws: " + line));
        for (String label : new String[] {"Badge position", "Enabled", "Enabled"}) {
            screen.buttons.stream().filter(button -> button.method_25369().getString().startsWith(label))
                    .forEach(class_4185::method_25306);
        }
        screen.buttons.forEach(button -> System.out.println("button: " + button.method_25369().getString()));
        screen.method_25419();
        System.out.println("screen after closing: " + client.field_1755.field_22785.getString());
        System.out.println("config/tierbadges.json: " + Files.readString(Path.of("config", "tierbadges.json")));
        tickAndPrintLabels(client);
    }

    /** What Mod Menu does when the mod's config button is pressed. */
    public static class_437 openConfigScreen(class_310 client, class_437 parent) {
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        client.method_1507(modMenu.getModConfigScreenFactory().create(parent));
        return client.field_1755;
    }

    /** 110 ticks at 20 a second: the 100th requests the rankings, the rest let the fetch finish. */
    private static void tickAndPrintLabels(class_310 client) throws InterruptedException {
        for (int i = 0; i < 110; i++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            Thread.sleep(50);
        }
        for (class_742 player : client.field_1687.method_18456()) {
            class_10055 state = new class_10055();
            new class_1007().method_62604(player, state, 0);
            String name = player.method_5477().getString();
            System.out.println(name + " name tag: " + state.field_53525);
            System.out.println(name + " name tag display name: " + state.field_53337);
            class_640 entry = new class_640(new GameProfile(null, name), player.method_5476());
            System.out.println(name + " tab list: " + new class_355().method_1918(entry));
        }
    }
}
