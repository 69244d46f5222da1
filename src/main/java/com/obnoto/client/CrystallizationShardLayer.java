/*
 * Adds a layer to living-entity renderers. It reads the crystallization stage and entity id
 * through an accessor cast from the render state and turns them into a shard count and a
 * per-entity seed. Both go to StuckShardRenderer together with the parent model and a shard model
 * baked once in the constructor.
 */
package com.obnoto.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obnoto.client.access.LivingEntityRenderStateAccessor;
import com.obnoto.client.model.AmethystShardModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Renders amethyst shards embedded in a crystallizing mob's body, a fixed number per
 * crystallization stage, via {@link StuckShardRenderer}.
 *
 * <p>As the stage rises, shards pile up over the body, capped at {@link #MAX_SHARDS}.
 */
@Environment(EnvType.CLIENT)
public class CrystallizationShardLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>>
		extends RenderLayer<S, M> {

	private static final float SHARD_SCALE = 0.7f;

	private static final int SHARDS_PER_STAGE = 4;
	private static final int MAX_SHARDS = 300;

	private final AmethystShardModel shardModel;

	public CrystallizationShardLayer(LivingEntityRenderer<?, S, M> parent, EntityRendererProvider.Context ctx) {
		super(parent);
		this.shardModel = new AmethystShardModel(ctx.bakeLayer(AmethystShardModel.LAYER_LOCATION));
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords,
					   S state, float yRot, float xRot) {
		// The cast requires every render state passed here to implement the accessor; any other
		// state throws ClassCastException.
		LivingEntityRenderStateAccessor accessor = (LivingEntityRenderStateAccessor) state;
		int stage = accessor.oneitem$getCrystallizationStage();
		// A stage of zero or below draws nothing and skips the seed work.
		if (stage <= 0) return;
		// Stage 3 gives 12 shards, and the 300 cap is first reached at stage 75.
		int count = Math.min(stage * SHARDS_PER_STAGE, MAX_SHARDS);
		// The int id is widened to long before the multiply, so the product does not wrap at 32
		// bits. The seed depends only on the id, so each entity keeps the same layout across
		// frames.
		long seed = accessor.oneitem$getCrystallizationEntityId() * 0x100000001B3L;
		StuckShardRenderer.render(poseStack, submitNodeCollector, lightCoords,
				getParentModel(), shardModel, seed, count, SHARD_SCALE);
	}
}
