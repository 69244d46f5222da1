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
 * Renders a fixed set of {@link #STUCK_SHARDS_PER_CURSE} stuck amethyst shards onto any entity
 * cursed by amethyst.
 *
 * <p>Uses a different seed salt than the crystallization layer so both sets of shards don't
 * land on top of each other. Renders with the same {@link StuckShardRenderer} pipeline.
 */
@Environment(EnvType.CLIENT)
public class CurseAmethystShardLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>>
		extends RenderLayer<S, M> {

	private static final float SHARD_SCALE = 0.7f;
	/**
	 * This is a fixed count, unlike the crystallization layer, which scales with stage.
	 */
	private static final int STUCK_SHARDS_PER_CURSE = 5;

	private static final long CURSE_SEED_SALT = 0x6375727365L; // "curse" in ASCII

	private final AmethystShardModel shardModel;

	public CurseAmethystShardLayer(LivingEntityRenderer<?, S, M> parent, EntityRendererProvider.Context ctx) {
		super(parent);
		this.shardModel = new AmethystShardModel(ctx.bakeLayer(AmethystShardModel.LAYER_LOCATION));
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords,
					   S state, float yRot, float xRot) {
		LivingEntityRenderStateAccessor accessor = (LivingEntityRenderStateAccessor) state;
		if (!accessor.oneitem$isCursedByAmethyst()) return;
		// The * binds before the ^, so this is (id * multiplier) XOR salt. The base matches
		// CrystallizationShardLayer's seed, and only the salt tells the two layouts apart.
		long seed = accessor.oneitem$getCrystallizationEntityId() * 0x100000001B3L ^ CURSE_SEED_SALT;
		StuckShardRenderer.render(poseStack, submitNodeCollector, lightCoords,
				getParentModel(), shardModel, seed, STUCK_SHARDS_PER_CURSE, SHARD_SCALE);
	}
}
