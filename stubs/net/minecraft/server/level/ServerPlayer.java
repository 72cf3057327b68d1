// Stand-in for Minecraft's ServerPlayer: hits go through LivingIncomingDamageEvent.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, UUID uuid) { super(level, uuid); }

    /**
     * Only the event decides; no invulnerability or health checks here.
     */
    public boolean hurt(DamageSource source) { return !NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled(); }
}
