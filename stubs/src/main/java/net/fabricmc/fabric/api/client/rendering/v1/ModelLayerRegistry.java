// Stand-in for Fabric API class net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry: mod model layers the client bakes on request.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ModelLayerRegistry {
	private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> PROVIDERS = new HashMap<>();

	private ModelLayerRegistry() {}

	public static void registerModelLayer(ModelLayerLocation location, Supplier<LayerDefinition> provider) {
		if (PROVIDERS.putIfAbsent(location, provider) != null) throw new IllegalArgumentException("Model layer already registered: " + location);
	}

	/** Host: the layer definition for a location, or null when no mod registered it. */
	public static LayerDefinition get(ModelLayerLocation location) {
		Supplier<LayerDefinition> provider = PROVIDERS.get(location);
		return provider == null ? null : provider.get();
	}
}
