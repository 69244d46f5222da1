// Stand-in for Minecraft class net.minecraft.client.renderer.entity.layers.RenderLayer: an extra draw over a living entity's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public abstract class RenderLayer<S, M extends EntityModel<? super S>> {
	private final RenderLayerParent<S, M> parent;

	protected RenderLayer(RenderLayerParent<S, M> parent) {
		this.parent = parent;
	}

	public M getParentModel() {
		return parent.getModel();
	}

	protected void renderColoredCutoutModel(M model, Identifier texture, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, int color, int order) {
		// Always passes no overlay, where vanilla passes the entity's hurt overlay.
		collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(texture, true), lightCoords, OverlayTexture.NO_OVERLAY, color, order);
	}

	public abstract void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot);
}
