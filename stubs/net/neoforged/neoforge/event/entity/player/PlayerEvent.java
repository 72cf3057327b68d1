// Stand-in for NeoForge's PlayerEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        private final Player player;

        public PlayerLoggedOutEvent(Player player) { this.player = player; }

        public Player getEntity() { return player; }
    }
}
