// Stand-in for Minecraft's DamageSource: a hit of one damage tag.
package net.minecraft.world.damagesource;

public record DamageSource(String tag) {
    public boolean is(String damageTag) { return tag.equals(damageTag); }
}
