// Stand-in for Fabric API class net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking: play payloads between the server and the in-process client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		if (!PayloadTypeRegistry.serverboundPlay().contains(type)) throw new IllegalArgumentException("Payload type not registered serverbound: " + type);
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload received = PayloadTypeRegistry.clientboundPlay().transfer(payload);
		// Fabric sends through the player's connection; here the payload is encoded and decoded
		// for any player but reaches only the in-process client's player.
		if (player == ClientPlayNetworking.connection && !player.hasDisconnected()) ClientPlayNetworking.receive(received);
	}

	/** Host: the sender handed to ServerPlayConnectionEvents.JOIN listeners. */
	public static PacketSender getSender(ServerPlayer player) {
		return payload -> send(player, payload);
	}

	/** Host: a decoded serverbound payload from the client playing as {@code player}. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
		if (handler != null) handler.receive(payload, new Context(player, ((ServerLevel) player.level()).getServer()));
	}

	/**
	 * Fabric's Context also carries responseSender(), which this stub leaves out.
	 */
	public record Context(ServerPlayer player, MinecraftServer server) {}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}
}
