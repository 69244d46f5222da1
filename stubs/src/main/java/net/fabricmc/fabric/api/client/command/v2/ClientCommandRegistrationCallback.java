// Stand-in for Fabric API class net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback: fired once when the client builds its command tree.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.RegistryAccess;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
	Event<ClientCommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(ClientCommandRegistrationCallback.class, listeners -> (dispatcher, registryAccess) -> {
		for (ClientCommandRegistrationCallback listener : listeners) listener.register(dispatcher, registryAccess);
	});

	/**
	 * Takes the RegistryAccess itself, where Fabric API passes a CommandBuildContext.
	 */
	void register(CommandDispatcher<FabricClientCommandSource> dispatcher, RegistryAccess registryAccess);
}
