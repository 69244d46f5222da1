package com.obnoto.client;

import com.obnoto.network.CrystallizationStatePayload;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client-side state cache for crystallization stages. Populated from
 * {@link CrystallizationStatePayload}; looked up by entity id.
 *
 * <p>A stage of zero or less removes the entry, so no TTL logic is needed:
 * map hit = current stage, miss = stage zero.
 */
@Environment(EnvType.CLIENT)
public final class CrystallizationStateClient {
	private CrystallizationStateClient() {}

	private static final ConcurrentMap<Integer, Integer> STAGES = new ConcurrentHashMap<>();

	public static void register() {
		// Payloads arrive off the client thread. execute hands each update to the client thread in
		// arrival order.
		ClientPlayNetworking.registerGlobalReceiver(CrystallizationStatePayload.TYPE, (payload, ctx) ->
				ctx.client().execute(() -> handle(payload)));

		// Clear stale stages whenever the local player joins a server.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> STAGES.clear());
	}

	private static void handle(CrystallizationStatePayload payload) {
		// Removing the entry keeps the map limited to entities with a live stage.
		if (payload.stage() <= 0) STAGES.remove(payload.entityId());
		else STAGES.put(payload.entityId(), payload.stage());
	}

	public static int getStage(int entityId) {
		// An unknown id reads as stage zero.
		return STAGES.getOrDefault(entityId, 0);
	}
}
