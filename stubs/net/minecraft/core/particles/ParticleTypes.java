// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final String ELECTRIC_SPARK = "electric_spark";
    public static final String PORTAL = "portal";
    public static final String END_ROD = "end_rod";
}
