// Stand-in for NeoForge's mod loader: builds the @Mod named in neoforge.mods.toml with a new mod bus.
package net.neoforged.fml;

import java.util.Scanner;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModLoader {
    public static void loadMod(Class<?> modClass) throws Exception {
        Scanner metadata = new Scanner(modClass.getResourceAsStream("/META-INF/neoforge.mods.toml"));
        if (metadata.findWithinHorizon("modId\\s*=\\s*\"([^\"]+)\"", 0) == null || !metadata.match().group(1).equals(modClass.getAnnotation(Mod.class).value())) {
            throw new IllegalStateException(modClass + " is not the mod of neoforge.mods.toml");
        }

        IEventBus modBus = BusBuilder.builder().build();
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        // Only these two mod-bus events are posted, right after construction; NeoForge's loader
        // posts many more.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options.keyMappings));
    }
}
