// Stand-in for Minecraft's integrated server: its level, player, tick and log-out.
package net.minecraft.server;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    public final Level level = new Level();
    public final ServerPlayer player;

    public MinecraftServer(UUID playerId) { player = new ServerPlayer(level, playerId); level.entities.add(player); }

    /**
     * Posts ServerTickEvent.Post but never Pre, unlike NeoForge's server.
     */
    public void tick() {
        level.setGameTime(level.getGameTime() + 1);
        for (Entity entity : List.copyOf(level.entities)) {
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
            }
        }

        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void logOut() { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); level.entities.remove(player); }
}
