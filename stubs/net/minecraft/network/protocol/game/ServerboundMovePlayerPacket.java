// Stand-in for Minecraft's player move packet.
package net.minecraft.network.protocol.game;

public final class ServerboundMovePlayerPacket {
    public record PosRot(double x, double y, double z, float yRot, float xRot, boolean onGround) {
    }
}
