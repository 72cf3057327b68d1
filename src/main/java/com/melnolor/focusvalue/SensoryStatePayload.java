/*
 * Carries one boolean from client to server saying whether the sender's sensory phase is on. Its
 * type is "sensory_state" under the mod namespace, and the codec writes or reads that single
 * boolean.
 */
package com.melnolor.focusvalue;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SensoryStatePayload(boolean active) implements CustomPacketPayload {
    public static final Type<SensoryStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(FocusValueMod.MOD_ID, "sensory_state")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, SensoryStatePayload> STREAM_CODEC =
            StreamCodec.ofMember(
                    (payload, buffer) -> buffer.writeBoolean(payload.active()),
                    buffer -> new SensoryStatePayload(buffer.readBoolean())
            );

    @Override
    public Type<SensoryStatePayload> type() {
        return TYPE;
    }
}
