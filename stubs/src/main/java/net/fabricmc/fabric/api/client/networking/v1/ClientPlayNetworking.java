// Stand-in for Fabric API class net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking: play payloads between the in-process client and the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
	/** Host: the server player this client is connected as (null when not in game). */
	public static ServerPlayer connection;

	private ClientPlayNetworking() {}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		if (!PayloadTypeRegistry.clientboundPlay().contains(type)) throw new IllegalArgumentException("Payload type not registered clientbound: " + type);
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	public static void send(CustomPacketPayload payload) {
		if (connection == null) throw new IllegalStateException("Cannot send payloads when not in game");
		ServerPlayNetworking.receive(connection, PayloadTypeRegistry.serverboundPlay().transfer(payload));
	}

	/** Host: the sender handed to ClientPlayConnectionEvents.JOIN listeners. */
	public static PacketSender getSender() {
		return ClientPlayNetworking::send;
	}

	/** Host: a decoded clientbound payload. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
		if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
	}

	public record Context(Minecraft client) {}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}
}
