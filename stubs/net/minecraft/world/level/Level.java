// Stand-in for Minecraft's Level: entities, solid blocks, game time, sounds and particles made.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level {
    public final Random random = new Random();
    public final List<Entity> entities = new ArrayList<>();
    public final List<AABB> blocks = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>(), particles = new ArrayList<>();
    private long gameTime;

    public long getGameTime() { return gameTime; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public void addBlock(int x, int y, int z) { blocks.add(new AABB(x, y, z, x + 1, y + 1, z + 1)); }

    /**
     * Tests only added block boxes and ignores the entity, unlike Minecraft's full collision
     * check.
     */
    public boolean noCollision(Entity entity, AABB box) { return blocks.stream().noneMatch(box::intersects); }

    public void addParticle(String particle, double x, double y, double z, double dx, double dy, double dz) { particles.add(particle); }
}
