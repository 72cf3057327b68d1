/*
 * Runs a client-side focus meter that drives two moves from one mouse button. On the ground,
 * pressing it while a movement key is held blinks the player along the input direction. In the
 * air, holding it starts a slowed "sensory" phase that drains focus; when the key is released, the
 * player lands, or the meter runs out, the player blinks along the look direction. All state lives
 * in static fields that tick updates once per client tick: it reads the key edge, advances the
 * sensory timer, refills focus and counts down the warning flash. Starting and stopping sensory
 * changes the client level's tick rate, arms fall protection and sends a SensoryStatePayload, and
 * renderHud draws the meter from the same fields.
 */
package com.melnolor.focusvalue;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class FocusValueClient {
    private static final float MAX_FOCUS = 100.0F;
    private static final float BLINK_COST = 20.0F;
    /**
     * Caps one sensory phase at 3 seconds of real time; at SENSORY_FOCUS_PER_SECOND (100/3) a full
     * phase drains exactly 100 focus.
     */
    private static final long MAX_SENSORY_NANOS = 3_000_000_000L;
    private static final float SENSORY_FOCUS_PER_SECOND = MAX_FOCUS / 3.0F;
    /**
     * Refill per client tick while the key is up: 100/60 ≈ 1.67, so an empty meter needs 60 refill
     * ticks to reach full.
     */
    private static final float FOCUS_PER_CLIENT_TICK = MAX_FOCUS / 60.0F;
    private static final double BLINK_DISTANCE = 8.0D;
    private static final double GROUND_FORWARD_BLINK_DISTANCE = 18.0D;
    /**
     * Added to the level's current game time to give the last tick of projectile immunity after a
     * blink.
     */
    private static final int BLINK_IMMUNITY_TICKS = 10;
    /**
     * Tick rate forced on the client level while sensory runs; the rate it replaces is kept in
     * previousTickRate.
     */
    private static final float SLOW_TICK_RATE = 5.0F;
    private static final double AIR_STRAFE_SPEED = 0.5D;
    /**
     * Zero-based mouse button index, so 3 binds the fourth mouse button.
     */
    private static final int MOUSE_BUTTON_4 = 3;

    private static KeyMapping focusKey;
    private static float focus = MAX_FOCUS;
    private static int warningTicks;
    private static int sensoryTicks;
    /**
     * Real nanoseconds accumulated while sensory runs unpaused; sensoryLastNanos is the timestamp
     * of the previous sample, so each tick adds only the gap since then.
     */
    private static long sensoryElapsedNanos;
    private static long sensoryLastNanos;
    /**
     * Starts at -1 so the first sample, at second 0, already plays the ambient sound.
     */
    private static int lastSensorySoundSecond = -1;
    private static boolean sensoryActive;
    private static boolean focusKeyDown;
    /**
     * Set only by an airborne press; whichever of release, landing or exhaustion ends the phase
     * first clears it and fires one look-direction blink.
     */
    private static boolean blinkAfterSensory;
    private static boolean slowedWorld;
    private static float previousTickRate = 20.0F;
    /**
     * Level whose tick rate was lowered; stopSensory restores previousTickRate on this instance
     * and then clears it.
     */
    private static ClientLevel slowedWorldInstance;
    private static boolean wasAirborne;
    /**
     * Countdown started on landing while fall protection is still armed; reaching zero disarms it.
     */
    private static int landGraceTicks;
    /**
     * Set when a phase ends by timeout or an empty meter; blocks new airborne sensory until the
     * player is grounded or the meter refills to BLINK_COST.
     */
    private static boolean focusExhausted;
    /**
     * Limits blinks to one per airborne stretch; cleared whenever the player is on ground or under
     * water.
     */
    private static boolean airBlinkUsed;

    private FocusValueClient() {
    }

    /**
     * Called only on the client dist; the key mapping is registered through the mod bus, while
     * ticking and HUD drawing hook the game bus.
     */
    static void init(IEventBus modEventBus) {
        focusKey = new KeyMapping(
                "key.focus_value.focus",
                InputConstants.Type.MOUSE,
                MOUSE_BUTTON_4,
                "category.focus_value.focus"
        );

        modEventBus.addListener(FocusValueClient::registerKeyMappings);
        NeoForge.EVENT_BUS.addListener(FocusValueClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(FocusValueClient::onRenderGui);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(focusKey);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        tick(Minecraft.getInstance());
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        renderHud(event.getGuiGraphics());
    }

    private static void tick(Minecraft client) {
        // With no player or level, any sensory phase is ended (restoring the tick rate) and
        // per-session flags are cleared so nothing carries into the next session.
        if (client.player == null || client.level == null) {
            stopSensory(client);
            focusKeyDown = false;
            blinkAfterSensory = false;
            focusExhausted = false;
            airBlinkUsed = false;
            // The player can exist while the level is null; only then is there an id to disarm.
            if (client.player != null) {
                FallProtection.disarm(client.player.getUUID());
            }

            wasAirborne = false;
            landGraceTicks = 0;
            return;
        }

        // Edges are measured against focusKeyDown, which is updated only after every handler below
        // has run this tick.
        boolean holdingFocus = focusKey.isDown();
        boolean justPressed = holdingFocus && !focusKeyDown;
        boolean justReleased = !holdingFocus && focusKeyDown;
        // Being under water counts as not airborne, so swimming resets the air limits just as
        // ground contact does.
        boolean airborne = !client.player.onGround() && !client.player.isUnderWater();

        if (!airborne) {
            focusExhausted = false;
            airBlinkUsed = false;
        }

        // A landing edge with protection still armed gives a 30-tick grace; if no fall hit
        // consumes the arm within it, the arm is dropped.
        if (wasAirborne && !airborne && FallProtection.isArmed(client.player.getUUID())) {
            landGraceTicks = 30;
        }

        wasAirborne = airborne;
        // Pre-decrement: from 30, the disarm runs on the 30th tick after landing; a value of 0
        // never triggers it.
        if (landGraceTicks > 0 && --landGraceTicks == 0) {
            FallProtection.disarm(client.player.getUUID());
        }

        // An airborne press starts sensory unless this jump's blink is spent or the meter is empty
        // or exhausted; a grounded press blinks only with a movement key held, otherwise it does
        // nothing.
        if (justPressed) {
            if (airborne) {
                if (airBlinkUsed) {
                    warnFocus(client);
                } else if (focus > 0.0F && !focusExhausted) {
                    blinkAfterSensory = true;
                    startSensory(client);
                } else {
                    warnFocus(client);
                }
            } else if (hasDirectionInput(client) && !tryBlink(client)) {
                warnFocus(client);
            }
        }

        // A phase ends on release or landing; inside the pause menu the timestamp is only rebased;
        // otherwise time and focus are charged by the real gap.
        if (sensoryActive) {
            if (!holdingFocus || !airborne) {
                stopSensory(client);

                if (blinkAfterSensory) {
                    blinkAfterSensory = false;
                    // A failed blink here means the first step along the look direction was
                    // blocked.
                    if (!trySensoryBlink(client)) {
                        warnFocus(client);
                    }
                }
            } else if (client.isPaused()) {
                // Holding Focus inside the pause menu should not quietly drain the meter.
                sensoryLastNanos = System.nanoTime();
            } else {
                long now = System.nanoTime();
                // The gap is clamped at zero, so a backwards clock reading never refunds time.
                long elapsedSinceLastTick = Math.max(0L, now - sensoryLastNanos);
                sensoryLastNanos = now;
                sensoryElapsedNanos = Math.min(MAX_SENSORY_NANOS, sensoryElapsedNanos + elapsedSinceLastTick);
                // Elapsed time in 50 ms units, capped at 60; for example, 1.23 s gives 24.
                // Particle and HUD pacing read this value.
                sensoryTicks = (int) Math.min(60L, sensoryElapsedNanos / 50_000_000L);

                float secondsElapsed = elapsedSinceLastTick / 1_000_000_000.0F;
                // For example, a 50 ms gap removes 100/3 × 0.05 ≈ 1.67 focus.
                focus = Math.max(0.0F, focus - SENSORY_FOCUS_PER_SECOND * secondsElapsed);

                slowPlayer(client);
                spawnSensoryParticles(client);

                // The sound plays at seconds 0, 1 and 2, and also at 3 on the tick the cap is
                // reached, just before exhaustion.
                int elapsedSeconds = (int) (sensoryElapsedNanos / 1_000_000_000L);
                if (elapsedSeconds > lastSensorySoundSecond) {
                    lastSensorySoundSecond = elapsedSeconds;
                    client.player.playSound(SoundEvents.BEACON_AMBIENT, 0.22F, 0.55F);
                }

                // On exhaustion the warning is already shown, so the pending blink's result is
                // ignored; with focus at 0 it spends nothing.
                if (sensoryElapsedNanos >= MAX_SENSORY_NANOS || focus <= 0.0F) {
                    focus = 0.0F;
                    focusExhausted = true;
                    warnFocus(client);
                    stopSensory(client);

                    if (blinkAfterSensory) {
                        blinkAfterSensory = false;
                        trySensoryBlink(client);
                    }
                }
            }
        } else if (!holdingFocus && focus < MAX_FOCUS) {
            focus = Math.min(MAX_FOCUS, focus + FOCUS_PER_CLIENT_TICK);
            if (focus >= BLINK_COST) {
                focusExhausted = false;
            }
        }

        if (justReleased && blinkAfterSensory) {
            blinkAfterSensory = false;
            if (!trySensoryBlink(client)) {
                warnFocus(client);
            }
        }

        focusKeyDown = holdingFocus;

        if (warningTicks > 0) {
            warningTicks--;
        }
    }

    private static boolean hasDirectionInput(Minecraft client) {
        return client.options.keyUp.isDown()
                || client.options.keyDown.isDown()
                || client.options.keyLeft.isDown()
                || client.options.keyRight.isDown();
    }

    /**
     * A ground blink needs 20 focus up front and follows the held movement keys.
     */
    private static boolean tryBlink(Minecraft client) {
        if (focus < BLINK_COST) {
            return false;
        }

        return blink(client, movementDirection(client), true);
    }

    /**
     * Always attempts the blink and charges only when the meter holds at least 20; for example,
     * after exhaustion at 0 focus it moves the player without spending.
     */
    private static boolean trySensoryBlink(Minecraft client) {
        return blink(client, client.player.getLookAngle(), focus >= BLINK_COST);
    }

    /**
     * Steps along the direction in 0.5-block increments and stops at the first sample whose
     * shifted bounding box collides. For example, with an 8-block limit and a first collision at
     * 3.5, the player ends at 3.0. It returns false for a near-zero direction or when the first
     * step is blocked, and changes nothing in those cases.
     */
    private static boolean blink(Minecraft client, Vec3 direction, boolean spendFocus) {
        // A squared length below 0.01 means a length under 0.1.
        if (direction.lengthSqr() < 0.01D) {
            return false;
        }

        direction = direction.normalize();
        Vec3 start = client.player.position();
        AABB playerBox = client.player.getBoundingBox();
        // Read before the move, so airBlinkUsed reflects where the blink started.
        boolean airborneBlink = !client.player.onGround() && !client.player.isUnderWater();
        double maxDistance = blinkDistance(client, direction);
        Vec3 destination = start;

        for (double distance = 0.5D; distance <= maxDistance; distance += 0.5D) {
            Vec3 candidate = start.add(
                    direction.x * distance,
                    direction.y * distance,
                    direction.z * distance
            );
            AABB movedBox = playerBox.move(candidate.subtract(start));

            if (!client.level.noCollision(client.player, movedBox)) {
                break;
            }

            destination = candidate;
        }

        if (destination.equals(start)) {
            return false;
        }

        if (airborneBlink) {
            airBlinkUsed = true;
        }
        // Immunity lasts through current game time plus 10 ticks and is recorded through
        // FocusValueMod.
        FocusValueMod.armBlinkProjectileImmunity(
                client.player.getUUID(),
                client.level.getGameTime() + BLINK_IMMUNITY_TICKS
        );
        spawnBlinkParticles(client, start);

        // Position is set locally and momentum zeroed, then a PosRot packet reports the new spot
        // with the current rotation.
        client.player.setPos(destination);
        client.player.setDeltaMovement(Vec3.ZERO);

        if (client.getConnection() != null) {
            client.getConnection().send(new ServerboundMovePlayerPacket.PosRot(
                    destination.x,
                    destination.y,
                    destination.z,
                    client.player.getYRot(),
                    client.player.getXRot(),
                    client.player.onGround()
            ));
        }

        spawnBlinkParticles(client, destination);
        client.player.playSound(SoundEvents.ENDERMAN_TELEPORT, 0.45F, 0.65F);

        // Spent only after a successful move, so blocked attempts cost nothing.
        if (spendFocus) {
            focus = Math.max(0.0F, focus - BLINK_COST);
        }

        return true;
    }

    /**
     * Returns 18 blocks only when the player is grounded, not under water, aiming nearly level
     * (|y| < 0.1), and within about 8° of facing (dot > 0.99). Any other case returns 8.
     */
    private static double blinkDistance(Minecraft client, Vec3 normalized) {
        if (client.player.onGround()
                && !client.player.isUnderWater()
                && Math.abs(normalized.y) < 0.1D) {
            // Degrees to radians; yaw 0 faces +Z, and yaw 90 gives forward (-1, 0, 0).
            float yaw = client.player.getYRot() * 0.017453292F;
            Vec3 forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
            Vec3 horizontal = new Vec3(normalized.x, 0.0D, normalized.z);
            if (horizontal.lengthSqr() > 0.01D && horizontal.normalize().dot(forward) > 0.99D) {
                return GROUND_FORWARD_BLINK_DISTANCE;
            }
        }

        return BLINK_DISTANCE;
    }

    /**
     * Sums facing-relative vectors for the held movement keys; for example, W+D gives forward
     * minus left, normalized to a unit diagonal.
     */
    private static Vec3 movementDirection(Minecraft client) {
        float yaw = client.player.getYRot() * 0.017453292F;
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        Vec3 left = new Vec3(forward.z, 0.0D, -forward.x);
        Vec3 direction = Vec3.ZERO;

        if (client.options.keyUp.isDown()) {
            direction = direction.add(forward);
        }

        if (client.options.keyDown.isDown()) {
            direction = direction.subtract(forward);
        }

        if (client.options.keyLeft.isDown()) {
            direction = direction.add(left);
        }

        if (client.options.keyRight.isDown()) {
            direction = direction.subtract(left);
        }

        // Opposing keys such as W+S cancel to zero, which is returned as ZERO instead of being
        // normalized.
        return direction.lengthSqr() < 0.01D ? Vec3.ZERO : direction.normalize();
    }

    /**
     * Resets the timers, arms fall protection, cancels any landing grace so it restarts on the
     * next landing, saves and lowers the tick rate, then notifies the server.
     */
    private static void startSensory(Minecraft client) {
        sensoryActive = true;
        sensoryTicks = 0;
        sensoryElapsedNanos = 0L;
        sensoryLastNanos = System.nanoTime();
        lastSensorySoundSecond = -1;
        FallProtection.arm(client.player.getUUID());
        landGraceTicks = 0;

        if (client.level != slowedWorldInstance) {
            slowedWorldInstance = client.level;
            previousTickRate = client.level.tickRateManager().tickrate();
        }

        client.level.tickRateManager().setTickRate(SLOW_TICK_RATE);
        slowedWorld = true;
        client.player.playSound(SoundEvents.BEACON_ACTIVATE, 0.25F, 1.35F);
        sendSensoryState(client, true);
    }

    /**
     * Sends the off state only if a phase was running, so repeated calls from the no-player path
     * send nothing. The rate is restored on the saved level even if client.level has changed.
     */
    private static void stopSensory(Minecraft client) {
        if (sensoryActive) {
            sendSensoryState(client, false);
        }

        sensoryActive = false;
        sensoryTicks = 0;

        if (slowedWorld && slowedWorldInstance != null) {
            slowedWorldInstance.tickRateManager().setTickRate(previousTickRate);
        }

        slowedWorld = false;
        slowedWorldInstance = null;
    }

    private static void sendSensoryState(Minecraft client, boolean active) {
        if (client.getConnection() != null) {
            client.getConnection().send(new SensoryStatePayload(active));
        }
    }

    /**
     * Vertical speed becomes max(-0.08, vy × 0.25): a fall at -1.0 is held to -0.08, and a rise of
     * 0.4 becomes 0.1. A held A or D replaces horizontal motion with 0.5 sideways; otherwise
     * horizontal motion is quartered each tick.
     */
    private static void slowPlayer(Minecraft client) {
        Vec3 velocity = client.player.getDeltaMovement();
        double vertical = Math.max(-0.08D, velocity.y * 0.25D);
        Vec3 side = airStrafeDirection(client);

        if (side.lengthSqr() > 0.01D) {
            client.player.setDeltaMovement(
                    side.x * AIR_STRAFE_SPEED,
                    vertical,
                    side.z * AIR_STRAFE_SPEED
            );
            return;
        }

        client.player.setDeltaMovement(velocity.x * 0.25D, vertical, velocity.z * 0.25D);
    }

    /**
     * Reads only the left and right keys; forward and back input is ignored while airborne.
     */
    private static Vec3 airStrafeDirection(Minecraft client) {
        float yaw = client.player.getYRot() * 0.017453292F;
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        Vec3 left = new Vec3(forward.z, 0.0D, -forward.x);
        Vec3 direction = Vec3.ZERO;

        if (client.options.keyLeft.isDown()) {
            direction = direction.add(left);
        }

        if (client.options.keyRight.isDown()) {
            direction = direction.subtract(left);
        }

        return direction.lengthSqr() < 0.01D ? Vec3.ZERO : direction.normalize();
    }

    /**
     * Places 12 points 30° apart on a 0.65-block ring, 0.9 blocks above the feet.
     */
    private static void spawnBlinkParticles(Minecraft client, Vec3 position) {
        for (int i = 0; i < 12; i++) {
            double angle = i * Math.PI / 6.0D;
            double x = position.x + Math.cos(angle) * 0.65D;
            double z = position.z + Math.sin(angle) * 0.65D;
            client.level.addParticle(ParticleTypes.ELECTRIC_SPARK, x, position.y + 0.9D, z, 0.0D, 0.04D, 0.0D);
            client.level.addParticle(ParticleTypes.PORTAL, x, position.y + 0.9D, z, 0.0D, 0.02D, 0.0D);
        }
    }

    private static void spawnSensoryParticles(Minecraft client) {
        // sensoryTicks comes from elapsed time, so ticks can repeat or skip values and the spawn
        // rate is only roughly every other step.
        if (sensoryTicks % 2 != 0) {
            return;
        }

        Vec3 pos = client.player.position();
        client.level.addParticle(
                ParticleTypes.END_ROD,
                pos.x + (client.level.random.nextDouble() - 0.5D) * 1.4D,
                pos.y + client.level.random.nextDouble() * 1.8D,
                pos.z + (client.level.random.nextDouble() - 0.5D) * 1.4D,
                0.0D,
                0.015D,
                0.0D
        );
    }

    private static void warnFocus(Minecraft client) {
        warningTicks = 30;
        if (client.player != null) {
            client.player.playSound(SoundEvents.BEACON_ACTIVATE, 0.35F, 0.55F);
        }
    }

    /**
     * The bar is 154×9, centered 38 px above the bottom. Fill is round(154 × focus / 100); for
     * example, 37.5 focus gives 58 px. While warning, the border alternates red and blue every 3
     * ticks.
     */
    private static void renderHud(GuiGraphics guiGraphics) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.options.hideGui) {
            return;
        }

        int width = guiGraphics.guiWidth();
        int height = guiGraphics.guiHeight();
        int barWidth = 154;
        int barHeight = 9;
        int x = (width - barWidth) / 2;
        int y = height - 38;
        int filled = Math.round(barWidth * focus / MAX_FOCUS);

        int border = warningTicks > 0 && (warningTicks % 6) < 3 ? 0xFFFF4D6D : 0xFF1A5A78;
        guiGraphics.fill(x - 2, y - 2, x + barWidth + 2, y + barHeight + 2, border);
        guiGraphics.fill(x, y, x + barWidth, y + barHeight, 0xCC071521);

        if (filled > 0) {
            guiGraphics.fill(x, y, x + filled, y + barHeight, 0xFF18A9E6);
            guiGraphics.fill(x, y, x + filled, y + 2, 0xFF8DE8FF);
        }

        String label = Math.round(focus) + "/100";
        guiGraphics.drawCenteredString(client.font, label, width / 2, y - 12, 0xFFB9F3FF);

        if (sensoryActive) {
            renderSpeedLines(guiGraphics, width, height);
        }
    }

    private static void renderSpeedLines(GuiGraphics guiGraphics, int width, int height) {
        int color = 0x6638CFFF;
        // Ranges from 4 to 12 (4 + 11 is capped), so the inner bars span 16 to 24 px.
        int pulse = Math.min(12, 4 + (sensoryTicks % 12));

        guiGraphics.fill(0, height / 3, 2, height * 2 / 3, color);
        guiGraphics.fill(width - 2, height / 3, width, height * 2 / 3, color);
        guiGraphics.fill(4, height / 2 - pulse * 2, 5, height / 2 + pulse * 2, color);
        guiGraphics.fill(width - 5, height / 2 - pulse * 2, width - 4, height / 2 + pulse * 2, color);
        guiGraphics.fill(10, height / 2 - 20, 11, height / 2 + 20, 0x4438CFFF);
        guiGraphics.fill(width - 11, height / 2 - 20, width - 10, height / 2 + 20, 0x4438CFFF);
    }
}
