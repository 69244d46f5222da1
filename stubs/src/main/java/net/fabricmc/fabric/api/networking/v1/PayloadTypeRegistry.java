// Stand-in for Fabric API class net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry: the StreamCodec of each play payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
	private static final PayloadTypeRegistry<FriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
	private static final PayloadTypeRegistry<FriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();
	private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new HashMap<>();

	private PayloadTypeRegistry() {}

	public static PayloadTypeRegistry<FriendlyByteBuf> serverboundPlay() {
		return SERVERBOUND;
	}

	public static PayloadTypeRegistry<FriendlyByteBuf> clientboundPlay() {
		return CLIENTBOUND;
	}

	/**
	 * Returns nothing here, while Fabric's register hands back the resulting
	 * CustomPacketPayload.TypeAndCodec.
	 */
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
		if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException("Payload type already registered: " + type);
	}

	public boolean contains(CustomPacketPayload.Type<?> type) {
		return codecs.containsKey(type);
	}

	/** Host: encodes the payload with its registered codec into a fresh buffer and decodes what the other side reads. */
	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> T transfer(T payload) {
		StreamCodec<FriendlyByteBuf, T> codec = (StreamCodec<FriendlyByteBuf, T>) codecs.get(payload.type());
		if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + payload.type());
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		codec.encode(buf, payload);
		T decoded = codec.decode(buf);
		if (buf.readableBytes() > 0) throw new IllegalStateException(buf.readableBytes() + " bytes left unread by " + payload.type());
		return decoded;
	}
}
