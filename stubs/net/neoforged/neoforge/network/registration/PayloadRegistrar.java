// Stand-in for NeoForge's PayloadRegistrar: delivers payloads through their codec to their handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public static final Map<ResourceLocation, Serverbound<?>> SERVERBOUND = new ConcurrentHashMap<>();

    public <T extends CustomPacketPayload> void playToServer(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        SERVERBOUND.put(type.id(), new Serverbound<>(codec, handler));
    }

    /**
     * No connection is involved: the payload is round-tripped through its codec and handed to the
     * handler on the calling thread.
     */
    public static void receive(CustomPacketPayload payload, IPayloadContext context) { SERVERBOUND.get(payload.type().id()).receive(payload, context); }

    public record Serverbound<T>(StreamCodec<RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void receive(Object payload, IPayloadContext context) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            handler.handle(codec.decode(buffer), context);
        }
    }
}
