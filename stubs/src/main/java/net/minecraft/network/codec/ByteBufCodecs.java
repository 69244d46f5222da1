// Stand-in for Minecraft class net.minecraft.network.codec.ByteBufCodecs: basic stream codecs (var-ints, lists).
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

import java.util.ArrayList;
import java.util.List;

public interface ByteBufCodecs {
	StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
	StreamCodec<FriendlyByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);

	/**
	 * Has no size cap, while Minecraft also offers a list codec that rejects lists over a given
	 * size.
	 */
	static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
		return element -> StreamCodec.of((buf, list) -> {
			buf.writeVarInt(list.size());
			for (V v : list) element.encode(buf, v);
		}, buf -> {
			int n = buf.readVarInt();
			List<V> list = new ArrayList<>(n);
			for (int i = 0; i < n; i++) list.add(element.decode(buf));
			return list;
		});
	}
}
