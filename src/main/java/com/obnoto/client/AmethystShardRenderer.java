/*
 * Draws the amethyst shard projectile on the client. extractRenderState copies the interpolated
 * yaw, pitch and block light from the entity into an AmethystShardRenderState. submit then
 * offsets, halves and rotates the baked shard model before queuing its root part with a cutout
 * texture. Push and pop wrap the transforms so they do not leak into later draws.
 */
package com.obnoto.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obnoto.client.model.AmethystShardModel;
import com.obnoto.entity.AmethystShardEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

@Environment(EnvType.CLIENT)
public class AmethystShardRenderer extends EntityRenderer<AmethystShardEntity, AmethystShardRenderState> {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
			"oneitem", "textures/entity/amethyst_shard_projectile.png");

	private static final float MODEL_SCALE = 0.5f;

	private final AmethystShardModel model;

	public AmethystShardRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		// The model is baked once per renderer instance and reused for every shard drawn.
		this.model = new AmethystShardModel(ctx.bakeLayer(AmethystShardModel.LAYER_LOCATION));
	}

	@Override
	public AmethystShardRenderState createRenderState() {
		return new AmethystShardRenderState();
	}

	@Override
	public void extractRenderState(AmethystShardEntity entity, AmethystShardRenderState state, float partialTicks) {
		super.extractRenderState(entity, state, partialTicks);
		// rotLerp takes the shortest arc, so a yaw crossing from 179 to -179 blends through 180
		// instead of spinning back through 0. Pitch uses plain lerp.
		state.yRot = Mth.rotLerp(partialTicks, entity.yRotO, entity.getYRot());
		state.xRot = Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());
		// Light is sampled at the entity's block position each frame, so the shard brightens or
		// darkens as it passes through differently lit blocks.
		state.lightCoords = LevelRenderer.getLightCoords(entity.level(), entity.blockPosition());
	}

	@Override
	public void submit(AmethystShardRenderState state, PoseStack poseStack,
					   SubmitNodeCollector nodeCollector, CameraRenderState cameraState) {
		poseStack.pushPose();

		// This runs before the scale, so the offset is in unscaled block units.
		poseStack.translate(0.0, -1.25, 0.0);

		// Scale down the model to a projectile-appropriate size.
		poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);

		// Orient the model to the shard's travel direction: yaw first, then pitch.
		poseStack.mulPose(Axis.YP.rotationDegrees(180.0F + state.yRot));
		// Pitch is negated and applied after the yaw, so it tilts around the model's already-yawed
		// X axis.
		poseStack.mulPose(Axis.XP.rotationDegrees(-state.xRot));

		nodeCollector.submitModelPart(model.root(), poseStack, RenderTypes.entityCutout(TEXTURE, false),
				state.lightCoords, OverlayTexture.NO_OVERLAY, null);

		poseStack.popPose();
	}
}
