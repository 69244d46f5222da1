// Stand-in for Minecraft interface net.minecraft.server.packs.resources.ResourceManager: resources looked up as assets/<ns>/<path> on the classpath.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
	Optional<Resource> getResource(Identifier id);

	static ResourceManager classpathAssets() {
		return id -> {
			URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
			return url == null ? Optional.empty() : Optional.of(new Resource(url));
		};
	}
}
