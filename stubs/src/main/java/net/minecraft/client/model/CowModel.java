// Stand-in for Minecraft class net.minecraft.client.model.CowModel: a cow's head, body and four legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.CowRenderState;

public class CowModel extends EntityModel<CowRenderState> {
	public CowModel(ModelPart root) {
		super(root);
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// The head is a single box; vanilla's cow head also carries two horn boxes, and every part
		// sets texture offsets, which this model omits.
		root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4.0F, -4.0F, -6.0F, 8.0F, 8.0F, 6.0F), PartPose.offset(0.0F, 4.0F, -8.0F));
		root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-6.0F, -10.0F, -7.0F, 12.0F, 18.0F, 10.0F),
				PartPose.offsetAndRotation(0.0F, 5.0F, 2.0F, (float) (Math.PI / 2), 0.0F, 0.0F));
		CubeListBuilder leg = CubeListBuilder.create().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F);
		root.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-4.0F, 12.0F, 7.0F));
		root.addOrReplaceChild("left_hind_leg", leg, PartPose.offset(4.0F, 12.0F, 7.0F));
		root.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-4.0F, 12.0F, -5.0F));
		root.addOrReplaceChild("left_front_leg", leg, PartPose.offset(4.0F, 12.0F, -5.0F));
		return LayerDefinition.create(mesh, 64, 64);
	}
}
