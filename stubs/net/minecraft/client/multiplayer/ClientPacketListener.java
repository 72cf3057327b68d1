// Stand-in for Minecraft's client connection: hands packets to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record ClientPacketListener(MinecraftServer server) {
    /**
     * Sets only the server player's position, ignoring rotation and ground flag.
     */
    public void send(ServerboundMovePlayerPacket.PosRot move) { server.player.setPos(new Vec3(move.x(), move.y(), move.z())); }

    public void send(CustomPacketPayload payload) { PayloadRegistrar.receive(payload, () -> server.player); }
}
