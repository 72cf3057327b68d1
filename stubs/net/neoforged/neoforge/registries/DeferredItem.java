// Stand-in for NeoForge's DeferredItem.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<T> factory;
    private T value;

    DeferredItem(ResourceLocation id, Supplier<T> factory) { this.id = id; this.factory = factory; }

    public ResourceLocation getId() { return id; }

    /**
     * Null until register runs, where NeoForge's throws instead.
     */
    public T get() { return value; }

    void create() { value = factory.get(); }
}
