/*
 * Mod entry point: it registers an item, a client-to-server sensory on/off payload, and game-bus
 * listeners. The listeners pass player sensory state and server ticks to SensoryZoneManager,
 * cancel entity ticks it flags, and filter incoming player damage. Damage filtering checks fall
 * protection first, then a per-player projectile-immunity deadline in game ticks set by
 * armBlinkProjectileImmunity. On the client dist it also starts FocusValueClient, and logout drops
 * the player's entries.
 */
package com.melnolor.focusvalue;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(FocusValueMod.MOD_ID)
public final class FocusValueMod {
    public static final String MOD_ID = "focus_value";
    private static final String NETWORK_VERSION = "1";

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

    public static final DeferredItem<Item> GENERATED_ITEM = ITEMS.registerItem(
            "generated_item",
            Item::new,
            new Item.Properties()
    );

    /**
     * Maps a player id to the last game tick, inclusive, of projectile immunity. An entry is
     * removed by the first damage check after it expires, or on logout.
     */
    private static final Map<UUID, Long> BLINK_PROJECTILE_IMMUNITY = new ConcurrentHashMap<>();

    /** Makes the player immune to projectile damage until the given game time. */
    public static void armBlinkProjectileImmunity(UUID playerId, long untilGameTime) {
        BLINK_PROJECTILE_IMMUNITY.put(playerId, untilGameTime);
    }

    public FocusValueMod(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        modEventBus.addListener(FocusValueMod::registerPayloads);
        NeoForge.EVENT_BUS.addListener(FocusValueMod::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(FocusValueMod::onServerTick);
        NeoForge.EVENT_BUS.addListener(FocusValueMod::onEntityTick);
        NeoForge.EVENT_BUS.addListener(FocusValueMod::onPlayerLoggedOut);

        if (FMLEnvironment.dist == Dist.CLIENT) {
            FocusValueClient.init(modEventBus);
        }
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(NETWORK_VERSION);
        registrar.playToServer(
                SensoryStatePayload.TYPE,
                SensoryStatePayload.STREAM_CODEC,
                FocusValueMod::handleSensoryState
        );
    }

    private static void handleSensoryState(SensoryStatePayload payload, IPayloadContext context) {
        // Packet handlers run off the main thread, so the state change is queued onto it; only
        // server players are passed on.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                SensoryZoneManager.setActive(player, payload.active());
            }
        });
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        SensoryZoneManager.tick(event.getServer());
    }

    private static void onEntityTick(EntityTickEvent.Pre event) {
        // Cancelling the pre-tick event skips that entity's tick entirely.
        if (SensoryZoneManager.shouldSkip(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SensoryZoneManager.remove(player);
            BLINK_PROJECTILE_IMMUNITY.remove(player.getUUID());
        }
    }

    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // A fall hit consumes the one-shot arm and is cancelled before immunity is checked.
        if (FallProtection.consumeIfArmed(player.getUUID(), event.getSource())) {
            event.setCanceled(true);
            return;
        }

        Long immunityUntil = BLINK_PROJECTILE_IMMUNITY.get(player.getUUID());
        if (immunityUntil == null) {
            return;
        }

        long now = player.level().getGameTime();
        // The deadline is inclusive: armed at time 100, the deadline is 110, so a hit at 110 is
        // still blocked, while at 111 the entry is dropped. Non-projectile damage inside the
        // window passes and leaves the entry in place.
        if (now > immunityUntil) {
            BLINK_PROJECTILE_IMMUNITY.remove(player.getUUID());
            return;
        }

        if (event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
            event.setCanceled(true);
        }
    }
}
