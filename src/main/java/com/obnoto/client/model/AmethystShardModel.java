/*
 * Builds the geometry of a small two-part crystal: an upright box with a shorter, tilted box
 * beside it. createBodyLayer produces the layer definition for LAYER_LOCATION. The constructor
 * keeps the part tree baked from that definition, and root() hands it to whoever renders it.
 */
package com.obnoto.client.model;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.Identifier;

/**
 * A small amethyst shard: a thin upright crystal with a shorter one crossing it.
 */
@Environment(EnvType.CLIENT)
public class AmethystShardModel {
	public static final ModelLayerLocation LAYER_LOCATION =
			new ModelLayerLocation(Identifier.fromNamespaceAndPath("oneitem", "amethyst_shard"), "main");

	private final ModelPart root;

	public AmethystShardModel(ModelPart root) {
		this.root = root;
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// The crystal is a 2×6×2 box that rises from its pivot, from y -6 to 0. The pivot at y 24
		// puts its base on the model's floor.
		root.addOrReplaceChild("crystal", CubeListBuilder.create().texOffs(0, 0).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F),
				PartPose.offset(0.0F, 24.0F, 0.0F));
		// The spur is a 1×3×1 box, pivoted one pixel to the side and rolled 0.4 radians about Z so
		// that it leans away from the crystal.
		root.addOrReplaceChild("spur", CubeListBuilder.create().texOffs(8, 0).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F),
				PartPose.offsetAndRotation(1.0F, 24.0F, 0.0F, 0.0F, 0.0F, 0.4F));
		// The texture sheet is 16×16. The crystal's box unwraps to (2+2)×2 = 8 pixels wide, so the
		// spur's UVs start at x 8 to avoid overlap.
		return LayerDefinition.create(mesh, 16, 16);
	}

	public ModelPart root() {
		return root;
	}
}
