// Stand-in for Minecraft class net.minecraft.client.renderer.entity.EntityRenderers: renderer providers by entity type, built on first use.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class EntityRenderers {
	private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
	private static final Map<EntityType<?>, EntityRenderer<?, ?>> RENDERERS = new HashMap<>();

	static {
		// Only the cow is registered, where vanilla registers a renderer for every entity type.
		register(EntityType.COW, CowRenderer::new);
	}

	private EntityRenderers() {}

	public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
		PROVIDERS.put(type, provider);
		RENDERERS.remove(type);
	}

	/** Host: the renderer for the entity's type (null if none is registered); living renderers get Fabric's layer callback when built. */
	@SuppressWarnings("unchecked")
	public static <T extends Entity> EntityRenderer<T, EntityRenderState> getRenderer(T entity) {
		// Each renderer is built on its first lookup, unlike vanilla, which builds them all on
		// resource reload.
		return (EntityRenderer<T, EntityRenderState>) RENDERERS.computeIfAbsent(entity.getType(), EntityRenderers::build);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static EntityRenderer<?, ?> build(EntityType<?> type) {
		EntityRendererProvider<?> provider = PROVIDERS.get(type);
		if (provider == null) return null;
		EntityRendererProvider.Context context = new EntityRendererProvider.Context();
		EntityRenderer<?, ?> renderer = provider.create(context);
		if (renderer instanceof LivingEntityRenderer living) {
			LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderLayers(
					(EntityType<? extends LivingEntity>) type, living, living::addLayer, context);
		}
		return renderer;
	}
}
