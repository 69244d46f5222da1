// Stand-in for Fabric loader class net.fabricmc.loader.api.FabricLoader: the loader singleton, answering for the mods on the classpath.
package net.fabricmc.loader.api;

import java.util.Collection;
import java.util.Optional;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
	static FabricLoader getInstance() {
		return FabricLoaderImpl.INSTANCE;
	}

	Optional<ModContainer> getModContainer(String id);

	Collection<ModContainer> getAllMods();
}
