// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

public record DamageSource(String tag) {
    /**
     * Matches one tag name exactly; Minecraft checks tag membership.
     */
    public boolean is(String damageTag) { return tag.equals(damageTag); }
}
