/*
 * A network payload under the oneitem crystallization_state type. Its codec writes the entity id
 * first and the stage second.
 */
package com.obnoto.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Payload carrying the crystallization stage of an entity, encoded as two varints.
 */
public record CrystallizationStatePayload(int entityId, int stage) implements CustomPacketPayload {

	public static final Type<CrystallizationStatePayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("oneitem", "crystallization_state"));

	public static final StreamCodec<FriendlyByteBuf, CrystallizationStatePayload> STREAM_CODEC =
		CustomPacketPayload.codec(CrystallizationStatePayload::write, CrystallizationStatePayload::read);

	private static CrystallizationStatePayload read(FriendlyByteBuf buf) {
		// The argument order must match write: entity id, then stage. Both fields are ints, so a
		// mismatch would silently swap them rather than fail.
		return new CrystallizationStatePayload(buf.readVarInt(), buf.readVarInt());
	}

	private void write(FriendlyByteBuf buf) {
		buf.writeVarInt(this.entityId);
		// A small stage such as 3 fits in one varint byte, while a negative value takes five.
		buf.writeVarInt(this.stage);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
