// Stand-in for Minecraft's client, playing the host: world, input, paced client tick, HUD render.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.UUID;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final float SERVER_TICK_RATE = 20.0F;
    public final Options options = new Options();
    public final Font font = new Font();
    public ClientLevel level;
    public Player player;
    private MinecraftServer server;
    private boolean paused;

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * Builds a new listener on each call, while Minecraft returns its one live connection.
     */
    public ClientPacketListener getConnection() { return server == null ? null : new ClientPacketListener(server); }

    public MinecraftServer getSingleplayerServer() { return server; }

    public boolean isPaused() { return paused; }

    public void setPaused(boolean paused) { this.paused = paused; }

    public void setKeyDown(InputConstants.Type type, int code, boolean down) {
        options.keyMappings.stream().filter(key -> key.matches(type, code)).forEach(key -> key.setDown(down));
    }

    public void openWorld() {
        UUID playerId = UUID.randomUUID();
        level = new ClientLevel();
        player = new Player(level, playerId);
        server = new MinecraftServer(playerId);
    }

    public void leaveWorld() {
        server.logOut();
        player = null;
        level = null;
        server = null;
    }

    public void tick() throws InterruptedException {
        float tickRate = level == null ? SERVER_TICK_RATE : level.tickRateManager().tickrate();
        // Sleeps 1000/rate ms and runs the server inline; Minecraft paces elsewhere and runs its
        // integrated server on its own thread.
        Thread.sleep((long) (1000.0F / tickRate));
        if (player != null && !paused) {
            player.tick();
        }

        if (level != null) {
            level.setGameTime(level.getGameTime() + 1);
        }

        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        for (int i = 0; server != null && i < Math.round(SERVER_TICK_RATE / tickRate); i++) {
            server.tick();
        }

        if (server != null) {
            level.setGameTime(server.level.getGameTime());
        }
    }

    public void renderGui(GuiGraphics guiGraphics) { NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics)); }
}
