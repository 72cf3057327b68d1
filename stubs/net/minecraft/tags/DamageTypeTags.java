// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft.tags;

public final class DamageTypeTags {
    /**
     * Plain strings here; Minecraft's are TagKey values.
     */
    public static final String IS_FALL = "minecraft:is_fall";
    public static final String IS_PROJECTILE = "minecraft:is_projectile";
}
