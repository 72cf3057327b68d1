/*
 * Drives the mod from standard input: it loads FocusValueMod, opens a single-player world, then
 * reads one command per line and applies it to the client or the integrated server. Key commands
 * set the matching key mappings through Minecraft.setKeyDown. The tick command advances the
 * client, which also runs the server, and then prints a status line. The hud command renders the
 * GUI into the shared screen image and saves it. A RuntimeException from a bad or short line
 * prints the usage text, and the loop reads the next line.
 */
package com.melnolor.focusvalue.example;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import javax.imageio.ImageIO;

import com.melnolor.focusvalue.FocusValueMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/** Plays the host: loads the mod, opens a single-player world and runs the commands read from standard input. */
public final class FocusValueExample {
    /**
     * Maps movement words to the codes of the W, A, S and D mappings; an unknown word gives null,
     * which throws on unboxing in the press case and so prints the usage.
     */
    private static final Map<String, Character> KEYS = Map.of("forward", 'W', "back", 'S', "left", 'A', "right", 'D');
    private static final String USAGE = "usage: press|release focus|forward|back|left|right, ground, air, look YAW PITCH, block X Y Z, "
            + "mob X Y Z DX DY DZ, tick [N], hurt fall|projectile|other, hud FILE, pause on|off, leave";

    /**
     * Image from the latest hud call; status also calls hud, so each tick command replaces it too.
     */
    private static BufferedImage screen;

    private FocusValueExample() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.loadMod(FocusValueMod.class);
        Minecraft client = Minecraft.getInstance();
        client.openWorld();
        MinecraftServer server = client.getSingleplayerServer();
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            // Splits on runs of whitespace; a blank line gives one empty word, which falls to the
            // default branch.
            String[] word = input.nextLine().trim().split("\\s+");
            try {
                switch (word[0]) {
                    // The word focus targets mouse button code 3, and any other word targets the
                    // keyboard code from KEYS; press sets the mapping down, release clears it.
                    case "press", "release" -> client.setKeyDown(word[1].equals("focus") ? InputConstants.Type.MOUSE : InputConstants.Type.KEYSYM,
                            word[1].equals("focus") ? 3 : KEYS.get(word[1]), word[0].equals("press"));
                    case "ground", "air" -> client.player.setOnGround(word[0].equals("ground"));
                    case "look" -> client.player.setRot(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                    case "block" -> client.level.addBlock(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]));
                    case "mob" -> {
                        // The mob joins the server level with a fresh id, so server ticks move it
                        // by its delta and status lists it.
                        Entity mob = new Entity(server.level, UUID.randomUUID());
                        mob.setPos(new Vec3(Double.parseDouble(word[1]), Double.parseDouble(word[2]), Double.parseDouble(word[3])));
                        mob.setDeltaMovement(Double.parseDouble(word[4]), Double.parseDouble(word[5]), Double.parseDouble(word[6]));
                        server.level.entities.add(mob);
                    }
                    case "tick" -> {
                        // Runs N client ticks, one if N is absent; an N of zero or less runs none
                        // but still prints the status.
                        for (int i = word.length > 1 ? Integer.parseInt(word[1]) : 1; i > 0; i--) {
                            client.tick();
                        }

                        // After leave the player is null and status would throw, so a plain
                        // message is printed instead.
                        System.out.println(client.player == null ? "not in a world" : status(client, server));
                    }
                    // The word becomes the tag minecraft:is_WORD, so fall and projectile match the
                    // DamageTypeTags constants; hurt is false when the incoming damage event was
                    // cancelled.
                    case "hurt" -> System.out.println(server.player.hurt(new DamageSource("minecraft:is_" + word[1])) ? "hit got through" : "hit cancelled");
                    case "hud" -> {
                        // Rendering first refreshes screen, so the saved PNG shows the current
                        // HUD; an IOException from writing is not caught and ends main.
                        hud(client);
                        ImageIO.write(screen, "png", new File(word[1]));
                    }
                    case "pause" -> client.setPaused(word[1].equals("on"));
                    case "leave" -> client.leaveWorld();
                    default -> System.out.println(USAGE);
                }
            } catch (RuntimeException e) {
                System.out.println(USAGE);
            }
        }
    }

    /**
     * Draws the HUD over a solid green 320 by 240 background and returns the strings drawn, which
     * status prints as the focus label.
     */
    private static List<String> hud(Minecraft client) {
        screen = new BufferedImage(320, 240, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(screen);
        graphics.fill(0, 0, 320, 240, 0xFF5A7D4A);
        client.renderGui(graphics);
        return graphics.strings;
    }

    private static String status(Minecraft client, MinecraftServer server) {
        // Printing positions from both sides shows whether a move reached the server; rate is the
        // client level's tick rate.
        String status = "client " + format(client.player.position()) + " server " + format(server.player.position())
                + " rate " + client.level.tickRateManager().tickrate() + " hud " + hud(client)
                + " sounds " + client.level.sounds + " particles " + client.level.particles.stream().distinct().toList() + " mobs";
        // Skips the server player, so only mob positions follow, showing how far each has moved.
        for (Entity entity : server.level.entities) {
            status += entity == server.player ? "" : " " + format(entity.position());
        }

        // Clearing after each report makes the next status show only the sounds and particles of
        // later ticks.
        client.level.sounds.clear();
        client.level.particles.clear();
        return status;
    }

    private static String format(Vec3 position) {
        // One decimal per axis, so a player at z 18 prints as (0.0, 0.0, 18.0).
        return String.format("(%.1f, %.1f, %.1f)", position.x, position.y, position.z);
    }
}
