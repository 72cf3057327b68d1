/*
 * Tracks the server players with sensory mode on and tells the server which entity ticks to skip.
 * tick counts server ticks, and shouldSkip lets each tick whose count is a multiple of four run
 * for everyone. On other ticks, a non-player that shares a level with an active player and lies
 * within 16 blocks of that player is skipped, so it moves one tick in four.
 */
package com.melnolor.focusvalue;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Slows non-players near a player in sensory mode to one server tick in four, as the client slows 20 ticks to 5. */
public final class SensoryZoneManager {
    private static final double ZONE_RADIUS = 16.0D;
    private static final int SLOWDOWN = 4;
    private static final Map<UUID, ServerPlayer> ACTIVE = new ConcurrentHashMap<>();
    private static long serverTicks;

    private SensoryZoneManager() {
    }

    public static void setActive(ServerPlayer player, boolean active) {
        if (active) {
            ACTIVE.put(player.getUUID(), player);
        } else {
            remove(player);
        }
    }

    public static void remove(ServerPlayer player) {
        ACTIVE.remove(player.getUUID());
    }

    public static void tick(MinecraftServer server) {
        serverTicks++;
    }

    public static boolean shouldSkip(Entity entity) {
        if (entity instanceof Player || serverTicks % SLOWDOWN == 0) {
            return false;
        }

        for (ServerPlayer player : ACTIVE.values()) {
            // Compares squared distances, 256 here, so no square root is needed; a mob 3 blocks
            // away gives 9 and is skipped, one 100 away gives 10000 and is not.
            if (player.level() == entity.level() && player.distanceToSqr(entity) <= ZONE_RADIUS * ZONE_RADIUS) {
                return true;
            }
        }

        return false;
    }
}
