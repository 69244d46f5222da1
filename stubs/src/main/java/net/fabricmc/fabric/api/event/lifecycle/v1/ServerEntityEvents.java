// Stand-in for Fabric API class net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents: fired when an entity joins a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
	private ServerEntityEvents() {}

	public static final Event<Load> ENTITY_LOAD = EventFactory.createArrayBacked(Load.class, listeners -> (entity, level) -> {
		for (Load listener : listeners) listener.onLoad(entity, level);
	});

	@FunctionalInterface
	public interface Load {
		void onLoad(Entity entity, ServerLevel level);
	}
}
