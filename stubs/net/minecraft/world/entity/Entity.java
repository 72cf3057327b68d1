// Stand-in for Minecraft's Entity: position, motion, facing, a 0.6 x 1.8 box.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final double HALF_WIDTH = 0.3D, HEIGHT = 1.8D;
    private final Level level;
    private final UUID uuid;
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    /**
     * Starts on the ground; Minecraft starts entities off it.
     */
    private boolean onGround = true;

    public Entity(Level level, UUID uuid) { this.level = level; this.uuid = uuid; }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public Vec3 position() { return position; }

    public void setPos(Vec3 position) { this.position = position; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    /**
     * Moves by motion with no collision, gravity or drag, unlike Minecraft.
     */
    public void tick() { setPos(position.add(deltaMovement)); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /**
     * Always false, where Minecraft checks for water at the eyes.
     */
    public boolean isUnderWater() { return false; }

    public AABB getBoundingBox() {
        return new AABB(position.x - HALF_WIDTH, position.y, position.z - HALF_WIDTH, position.x + HALF_WIDTH, position.y + HEIGHT, position.z + HALF_WIDTH);
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(Entity other) { return position.subtract(other.position).lengthSqr(); }

    public void playSound(String sound, float volume, float pitch) { level.sounds.add(sound); }
}
