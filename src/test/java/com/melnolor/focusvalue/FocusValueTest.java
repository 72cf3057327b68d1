/*
 * Runs the mod against the client and server in the stubs and checks it end to end through key
 * input, ticks, HUD strings and pixels, damage results and mob motion. Before each test it
 * releases every key, unpauses, shows the GUI, leaves any open world, opens a new one and ticks 61
 * times so focus is full. Helpers press keys, tick, and render the GUI into screen; label returns
 * the drawn text, and the pixel checks after it read that render. Because Minecraft.tick sleeps
 * for each tick, the tests take real time.
 */
package com.melnolor.focusvalue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FocusValueTest {
    /**
     * One client is shared by all tests, which is why setup resets keys, pause and GUI state and
     * leaves any world a test left open.
     */
    private static final Minecraft CLIENT = Minecraft.getInstance();
    private MinecraftServer server;
    private BufferedImage screen;

    @BeforeAll
    static void load() throws Exception {
        ModLoader.loadMod(FocusValueMod.class);
    }

    @BeforeEach
    void startOnTheGroundWithFullFocus() throws Exception {
        CLIENT.options.keyMappings.forEach(key -> key.setDown(false));
        CLIENT.setPaused(false);
        CLIENT.options.hideGui = false;
        if (CLIENT.player != null) {
            CLIENT.leaveWorld();
        }

        CLIENT.tick();
        CLIENT.openWorld();
        server = CLIENT.getSingleplayerServer();
        // The refill test expects a sixtieth of the meter a tick, so 61 ticks bring even an empty
        // meter back to 100/100.
        tick(61);
    }

    @Test
    void loadRegistersItemPayloadAndNamedFocusKey() throws Exception {
        assertEquals("focus_value:generated_item", FocusValueMod.GENERATED_ITEM.getId().toString());
        assertTrue(FocusValueMod.GENERATED_ITEM.get() != null && PayloadRegistrar.SERVERBOUND.containsKey(SensoryStatePayload.TYPE.id()));
        // Finds the focus key by mouse button 3, so this fails if the mod binds it to another
        // input.
        KeyMapping focus = CLIENT.options.keyMappings.stream().filter(key -> key.matches(InputConstants.Type.MOUSE, 3)).findFirst().orElseThrow();
        assertEquals("key.focus_value.focus category.focus_value.focus", focus.getName() + " " + focus.getCategory());
        // Each translation key the mod uses must appear as a key in the English language file.
        String lang = new String(getClass().getResourceAsStream("/assets/focus_value/lang/en_us.json").readAllBytes());
        for (String key : new String[] {focus.getName(), focus.getCategory(), "item.focus_value.generated_item"}) {
            assertTrue(lang.contains('"' + key + "\":"), key);
        }
    }

    @Test
    void groundBlinkFollowsTheDirectionKeyAndStopsAtABlock() throws Exception {
        focus(true);
        tick(1);
        assertEquals("100/100", label());
        key('W', true);
        blink();
        // One forward blink costs 20 focus and moves 18 along z on both sides, so the move reached
        // the server.
        assertEquals("80/100 18.0 18.0", label() + " " + CLIENT.player.position().z + " " + server.player.position().z);
        assertTrue(CLIENT.level.sounds.contains("entity.enderman.teleport") && CLIENT.level.particles.contains("portal"));
        key('W', false);
        key('A', true);
        // With a block at x 12 in the path, two left blinks leave the player at 11.5, short of it.
        CLIENT.level.addBlock(12, 0, 18);
        blink();
        blink();
        assertEquals(11.5D, CLIENT.player.position().x);
        CLIENT.level.blocks.clear();
        blink();
        blink();
        blink();
        // With the block cleared, the further blinks carry the player on to x 27.5.
        assertEquals(27.5D, CLIENT.player.position().x);
        String border = "";
        // Samples the label and the pixel at (82, 201) over four ticks; one sample must show that
        // pixel as 0xFFFF4D6D right after a label.
        for (int i = 0; i < 4; i++, tick(1)) {
            border += label() + screen.getRGB(82, 201);
        }

        assertTrue(border.contains("/100" + 0xFFFF4D6D), border);
    }

    @Test
    void sensoryModeSlowsDrainsAndEndsInALookBlink() throws Exception {
        CLIENT.player.setOnGround(false);
        focus(true);
        tick(1);
        String label = label();
        // Holding focus in the air drops the client tick rate to 5 and draws a non-transparent
        // pixel at the left edge.
        assertTrue(CLIENT.level.tickRateManager().tickrate() == 5.0F && screen.getRGB(0, 120) >>> 24 > 0);
        // Fifteen paused ticks must leave the label unchanged, so focus does not drain while
        // paused.
        CLIENT.setPaused(true);
        tick(15);
        assertEquals(label, label());
        CLIENT.setPaused(false);
        tick(3);
        assertTrue(!label.equals(label()) && CLIENT.level.tickRateManager().tickrate() == 5.0F);
        // A blink in the air ends sensory mode, restoring rate 20, and moves 8 along the look,
        // which faces z at yaw 0.
        airBlink();
        assertEquals("20.0 8.0", CLIENT.level.tickRateManager().tickrate() + " " + CLIENT.player.position().z);
        CLIENT.player.setOnGround(true);
        tick(1);
        CLIENT.player.setOnGround(false);
        focus(true);
        // Holding focus in the air until the meter reads 0/100 ends sensory mode with another
        // 8-block look blink, to z 16, and rate 20 again.
        tick(17);
        assertEquals("20.0 16.0 0/100", CLIENT.level.tickRateManager().tickrate() + " " + CLIENT.player.position().z + " " + label());
    }

    @Test
    void focusRefillsASixtiethOfTheMeterATick() throws Exception {
        key('W', true);
        blink();
        focus(false);
        tick(11);
        // From 80, eleven ticks add 11/60 of 100, about 18.3, shown as 98/100; the twelfth reaches
        // 100.
        assertEquals("98/100", label());
        tick(1);
        assertEquals("100/100", label());
    }

    @Test
    void hudBarFollowsFocusAndHides() throws Exception {
        key('W', true);
        blink();
        // At 80/100 the blue fill covers x 205 but not x 206.
        assertTrue(label().length() > 0 && screen.getRGB(205, 207) == 0xFF18A9E6 && screen.getRGB(206, 207) != 0xFF18A9E6);
        CLIENT.options.hideGui = true;
        // With hideGui set, no label is drawn and the bar pixel stays fully transparent.
        assertTrue(label().isEmpty() && screen.getRGB(83, 207) == 0);
    }

    @Test
    void sensoryZoneSlowsNearMobsUntilReleaseOrLogOut() throws Exception {
        Entity near = mob(3.0D);
        Entity far = mob(100.0D);
        CLIENT.player.setOnGround(false);
        focus(true);
        tick(1);
        // At rate 5 each client tick runs four server ticks, so in 3 ticks the far mob moves 12
        // times and the near one 3 times, a ratio of 0.25.
        assertEquals(0.25D, nearOverFar(near, far, 3), 1.0E-9D);
        focus(false);
        tick(1);
        // After release the rate is 20 again and nothing is skipped, so both mobs move alike.
        assertEquals(1.0D, nearOverFar(near, far, 2), 1.0E-9D);
        CLIENT.player.setOnGround(true);
        tick(1);
        CLIENT.player.setOnGround(false);
        focus(true);
        tick(1);
        // Leaving logs the player out; ticking the server directly then shows the zone no longer
        // slows the near mob.
        CLIENT.leaveWorld();
        assertEquals(1.0D, nearOverFar(near, far, 4), 1.0E-9D);
    }

    @Test
    void fallProtectionCancelsOneFallHitAndLapsesAfterLanding() throws Exception {
        airBlink();
        // Fire is not affected; only the first fall hit after an air blink is cancelled.
        assertTrue(hurt("fire"));
        assertFalse(hurt("fall"));
        assertTrue(hurt("fall"));
        CLIENT.player.setOnGround(true);
        tick(1);
        airBlink();
        CLIENT.player.setOnGround(true);
        // Landing does not disarm at once: still armed after 29 ground ticks, gone after 30.
        tick(29);
        assertTrue(FallProtection.isArmed(server.player.getUUID()));
        tick(1);
        assertTrue(hurt("fall"));
    }

    @Test
    void blinkGivesTenTicksOfProjectileImmunity() throws Exception {
        key('W', true);
        blink();
        assertFalse(hurt("projectile"));
        assertTrue(hurt("fire"));
        // Projectile hits stay blocked through 10 more ticks and get through on the eleventh.
        tick(10);
        assertFalse(hurt("projectile"));
        tick(1);
        assertTrue(hurt("projectile"));
    }

    @Test
    void leavingMidSensoryRestoresTickRateAndClearsImmunity() throws Exception {
        key('W', true);
        blink();
        CLIENT.player.setOnGround(false);
        // This blink happens in the air with focus left held, so the world is left while sensory
        // mode is on.
        blink();
        ClientLevel level = CLIENT.level;
        CLIENT.leaveWorld();
        tick(1);
        // Reads the level saved before leaving, since CLIENT.level is null afterwards.
        assertEquals(20.0F, level.tickRateManager().tickrate());
        // Uses the server kept in the field; the log-out cleared the immunity well inside its ten
        // ticks.
        assertTrue(hurt("projectile"));
    }

    private static void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            CLIENT.tick();
        }
    }

    private boolean hurt(String kind) {
        // Builds the tag minecraft:is_KIND that the DamageTypeTags constants compare with; true
        // means the hit went through.
        return server.player.hurt(new DamageSource("minecraft:is_" + kind));
    }

    private static void key(char key, boolean down) {
        CLIENT.setKeyDown(InputConstants.Type.KEYSYM, key, down);
    }

    private static void focus(boolean down) {
        CLIENT.setKeyDown(InputConstants.Type.MOUSE, 3, down);
    }

    /**
     * Releases focus for a tick before pressing it, so the press is new even if focus was already
     * held.
     */
    private static void blink() throws InterruptedException {
        focus(false);
        tick(1);
        focus(true);
        tick(1);
    }

    /**
     * Blinks in the air, then releases focus for a tick, leaving the player airborne with focus
     * up.
     */
    private static void airBlink() throws InterruptedException {
        CLIENT.player.setOnGround(false);
        blink();
        focus(false);
        tick(1);
    }

    /**
     * Renders onto a new transparent image kept in screen, so pixel checks read this render;
     * returns all drawn strings joined.
     */
    private String label() {
        screen = new BufferedImage(320, 240, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(screen);
        CLIENT.renderGui(graphics);
        return String.join("", graphics.strings);
    }

    /**
     * Adds a mob at x on the player's level, moving 0.1 along x per server tick.
     */
    private Entity mob(double x) {
        Entity mob = new Entity(server.player.level(), UUID.randomUUID());
        mob.setPos(new Vec3(x, 0.0D, 0.0D));
        mob.setDeltaMovement(0.1D, 0.0D, 0.0D);
        server.player.level().entities.add(mob);
        return mob;
    }

    /**
     * Ratio of near to far travel along x; once the client has left, Minecraft.tick no longer runs
     * the server, so it is ticked directly.
     */
    private double nearOverFar(Entity near, Entity far, int ticks) throws InterruptedException {
        double nearStart = near.position().x;
        double farStart = far.position().x;
        for (int i = 0; i < ticks; i++) {
            if (CLIENT.player == null) {
                server.tick();
            } else {
                CLIENT.tick();
            }
        }

        return (near.position().x - nearStart) / (far.position().x - farStart);
    }
}
