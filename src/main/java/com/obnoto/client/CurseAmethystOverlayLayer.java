package com.obnoto.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obnoto.client.access.LivingEntityRenderStateAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws a cursed mob's model a second time with a generated "amethyst-wearing" variant of
 * its texture (see {@link MaskedAmethystTextures}), at {@link #DRAW_ORDER}.
 *
 * <p>Uses {@link #NO_TINT} so the masked pixels keep their own colours.
 */
@Environment(EnvType.CLIENT)
public class CurseAmethystOverlayLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>>
		extends RenderLayer<S, M> {

	private static final int DRAW_ORDER = 10;

	// Opaque white: leaves the masked texture colours untouched.
	private static final int NO_TINT = 0xFFFFFFFF;

	/**
	 * The typed renderer is kept because getTextureLocation needs it. The RenderLayer parent does
	 * not expose it here.
	 */
	private final LivingEntityRenderer<?, S, M> parent;

	public CurseAmethystOverlayLayer(LivingEntityRenderer<?, S, M> parent) {
		super(parent);
		this.parent = parent;
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords,
					   S state, float yRot, float xRot) {
		LivingEntityRenderStateAccessor accessor = (LivingEntityRenderStateAccessor) state;
		// Uncursed entities get no second draw.
		if (!accessor.oneitem$isCursedByAmethyst()) return;

		Identifier original = parent.getTextureLocation(state);
		// Without a texture location there is nothing to mask, so the layer draws nothing.
		if (original == null) return;

		// If baking fails this returns the original texture. The model is then drawn a second time
		// with its normal texture at DRAW_ORDER.
		Identifier maskedTexture = MaskedAmethystTextures.getOrCreate(original);
		renderColoredCutoutModel(this.getParentModel(), maskedTexture,
				poseStack, submitNodeCollector, lightCoords, state, NO_TINT, DRAW_ORDER);
	}
}
