// Stand-in for Minecraft class net.minecraft.client.renderer.entity.CowRenderer: draws cows with the texture of their variant.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.renderer.entity.state.CowRenderState;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.cow.CowVariant;
import net.minecraft.world.entity.animal.cow.CowVariants;

public class CowRenderer extends LivingEntityRenderer<Cow, CowRenderState, CowModel> {
	public CowRenderer(EntityRendererProvider.Context context) {
		// Bakes one model straight from its layer definition for every variant, where vanilla
		// bakes through the context and swaps models by variant.
		super(context, new CowModel(CowModel.createBodyLayer().bakeRoot()));
	}

	@Override
	public CowRenderState createRenderState() {
		return new CowRenderState();
	}

	@Override
	public void extractRenderState(Cow entity, CowRenderState state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		Holder<CowVariant> variant = entity.get(DataComponents.COW_VARIANT);
		if (variant == null) variant = entity.level().registryAccess().lookupOrThrow(Registries.COW_VARIANT).getOrThrow(CowVariants.TEMPERATE);
		state.variantTexture = variant.value().texture();
	}

	@Override
	public Identifier getTextureLocation(CowRenderState state) {
		return state.variantTexture;
	}
}
