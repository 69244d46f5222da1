// Stand-in for Fabric API class net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents: fired by ServerLevel.startTracking.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityTrackingEvents {
	private EntityTrackingEvents() {}

	/**
	 * Fabric also has STOP_TRACKING for when tracking ends; absent here.
	 */
	public static final Event<StartTracking> START_TRACKING = EventFactory.createArrayBacked(StartTracking.class, listeners -> (tracked, player) -> {
		for (StartTracking listener : listeners) listener.onStartTracking(tracked, player);
	});

	@FunctionalInterface
	public interface StartTracking {
		void onStartTracking(Entity trackedEntity, ServerPlayer player);
	}
}
