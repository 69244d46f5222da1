// Stand-in for Minecraft interface net.minecraft.client.renderer.entity.EntityRendererProvider: builds a renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	EntityRenderer<T, ?> create(Context context);

	class Context {
		/**
		 * Reads only the Fabric layer registry, not vanilla's model set, before baking.
		 */
		public ModelPart bakeLayer(ModelLayerLocation location) {
			LayerDefinition layer = ModelLayerRegistry.get(location);
			if (layer == null) throw new IllegalArgumentException("No model layer for " + location);
			return layer.bakeRoot();
		}
	}
}
