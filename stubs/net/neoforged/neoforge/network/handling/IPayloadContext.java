// Stand-in for NeoForge's IPayloadContext: work runs at once on the host's one thread.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /**
     * Runs the task at once; NeoForge queues it on the main thread.
     */
    default void enqueueWork(Runnable task) { task.run(); }
}
