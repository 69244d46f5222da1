/*
 * Encodes a shake request on the wire as a float intensity followed by a varint duration in
 * milliseconds.
 */
package com.obnoto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Payload asking for a camera shake of the given intensity and duration.
 */
public record CameraShakePayload(float intensity, int durationMs) implements CustomPacketPayload {

	public static final Type<CameraShakePayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("oneitem", "camera_shake"));

	public static final StreamCodec<FriendlyByteBuf, CameraShakePayload> STREAM_CODEC =
		CustomPacketPayload.codec(CameraShakePayload::write, CameraShakePayload::read);

	private static CameraShakePayload read(FriendlyByteBuf buf) {
		// Reads the fields in the same order that write emits them. Swapping that order would
		// misread the float's bytes as the varint.
		return new CameraShakePayload(buf.readFloat(), buf.readVarInt());
	}

	private void write(FriendlyByteBuf buf) {
		buf.writeFloat(this.intensity);
		// A varint keeps short durations compact; for example, 500 ms takes two bytes instead of
		// four.
		buf.writeVarInt(this.durationMs);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
