// Stand-in for Minecraft class net.minecraft.client.renderer.SubmitNodeCollector: records every submitted model and part with its render type and a copy of the pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
	public final List<Submitted> submitted = new ArrayList<>();

	public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords, Object sprite) {
		submitted.add(new Submitted(null, part, renderType, new Matrix4f(poseStack.last().pose()), lightCoords, overlayCoords, -1, 0));
	}

	public <S> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords, int color, int order) {
		submitted.add(new Submitted(model, model.root(), renderType, new Matrix4f(poseStack.last().pose()), lightCoords, overlayCoords, color, order));
	}

	/** One recorded submission; model is null for a lone part. */
	public record Submitted(EntityModel<?> model, ModelPart part, RenderType renderType, Matrix4f pose, int lightCoords, int overlayCoords, int color, int order) {
		public Identifier texture() {
			return renderType.texture();
		}
	}
}
