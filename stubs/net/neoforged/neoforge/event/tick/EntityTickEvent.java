// Stand-in for NeoForge's EntityTickEvent.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTickEvent extends Event {
    public static class Pre extends EntityTickEvent implements ICancellableEvent {
        private final Entity entity;

        public Pre(Entity entity) { this.entity = entity; }

        public Entity getEntity() { return entity; }
    }
}
