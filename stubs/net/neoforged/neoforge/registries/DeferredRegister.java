// Stand-in for NeoForge's DeferredRegister.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister {
    public static Items createItems(String namespace) { return new Items(namespace); }

    public record Items(String namespace, List<DeferredItem<?>> entries) {
        Items(String namespace) { this(namespace, new ArrayList<>()); }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory, Item.Properties properties) {
            DeferredItem<I> item = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespace, name), () -> factory.apply(properties));
            entries.add(item);
            return item;
        }

        /**
         * Ignores the bus and builds every item now; NeoForge waits for its registry event.
         */
        public void register(IEventBus bus) { entries.forEach(DeferredItem::create); }
    }
}
