// Stand-in for Minecraft class net.minecraft.network.protocol.common.custom.CustomPacketPayload: a mod payload with a typed id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface CustomPacketPayload {
	Type<? extends CustomPacketPayload> type();

	static <B extends FriendlyByteBuf, T extends CustomPacketPayload> StreamCodec<B, T> codec(BiConsumer<T, B> writer, Function<B, T> reader) {
		return StreamCodec.of((buf, value) -> writer.accept(value, buf), reader);
	}

	record Type<T extends CustomPacketPayload>(Identifier id) {
	}
}
