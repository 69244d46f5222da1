/*
 * A network payload that carries a single tweak identifier under the oneitem apply_tweak type.
 */
package com.obnoto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ApplyTweakPayload(Identifier tweakId) implements CustomPacketPayload {

    public static final Type<ApplyTweakPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("oneitem", "apply_tweak"));

    /**
     * Built from the private write and read methods. The wire layout is just the identifier, so
     * read must consume exactly what write emits.
     */
    public static final StreamCodec<FriendlyByteBuf, ApplyTweakPayload> STREAM_CODEC =
            CustomPacketPayload.codec(ApplyTweakPayload::write, ApplyTweakPayload::read);

    private static ApplyTweakPayload read(FriendlyByteBuf buf) {
        return new ApplyTweakPayload(buf.readIdentifier());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeIdentifier(tweakId);
    }

    @Override public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
