// Stand-in for Fabric loader class net.fabricmc.loader.api.ModContainer: one loaded mod and its resource root.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

public interface ModContainer {
	Optional<Path> findPath(String file);
}
