// Stand-in for Minecraft's TickRateManager.
package net.minecraft.world;

public class TickRateManager {
    private float tickrate = 20.0F;

    public float tickrate() { return tickrate; }

    public void setTickRate(float tickrate) { this.tickrate = tickrate; }
}
