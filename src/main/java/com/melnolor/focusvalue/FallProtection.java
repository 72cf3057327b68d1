package com.melnolor.focusvalue;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;

/**
 * One-shot protection against the next fall damage of an armed player.
 *
 * <p>The first qualifying {@link DamageTypeTags#IS_FALL} hit consumes the arm.
 */
public final class FallProtection {
    /**
     * Presence of a key means armed; the stored value is never read. Written from the client tick
     * and read from the damage handler, so the map must tolerate different threads.
     */
    private static final Map<UUID, Boolean> ARMED = new ConcurrentHashMap<>();

    private FallProtection() {
    }

    public static void arm(UUID playerId) {
        ARMED.put(playerId, Boolean.TRUE);
    }

    public static void disarm(UUID playerId) {
        ARMED.remove(playerId);
    }

    public static boolean isArmed(UUID playerId) {
        return ARMED.containsKey(playerId);
    }

    /** Consumes a pending free-fall hit. @return true when the hit should be cancelled. */
    public static boolean consumeIfArmed(UUID playerId, DamageSource source) {
        // A single remove both tests and consumes the arm, so only one fall hit is cancelled.
        // Non-fall damage leaves the arm in place.
        if (source.is(DamageTypeTags.IS_FALL) && ARMED.remove(playerId) != null) {
            return true;
        }

        return false;
    }
}
