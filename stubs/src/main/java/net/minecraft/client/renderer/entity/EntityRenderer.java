// Stand-in for Minecraft class net.minecraft.client.renderer.entity.EntityRenderer: extracts a render state from an entity and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
	protected EntityRenderer(EntityRendererProvider.Context context) {
	}

	public abstract S createRenderState();

	public void extractRenderState(T entity, S state, float partialTick) {
		state.x = entity.xo + (entity.getX() - entity.xo) * partialTick;
		state.y = entity.yo + (entity.getY() - entity.yo) * partialTick;
		state.z = entity.zo + (entity.getZ() - entity.zo) * partialTick;
		state.lightCoords = LevelRenderer.getLightCoords(entity.level(), entity.blockPosition());
	}

	/**
	 * Submits nothing here, where vanilla's base submit can add the name tag and leash.
	 */
	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
	}
}
