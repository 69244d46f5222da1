/*
 * Lets code outside ModelPart look up a part's children by name through the accessor interface.
 */
package com.obnoto.mixin.client;

import com.obnoto.client.access.ModelPartChildrenAccessor;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Exposes the private name-to-child map of a {@link ModelPart}.
 */
@Environment(EnvType.CLIENT)
@Mixin(ModelPart.class)
public abstract class ModelPartChildrenMixin implements ModelPartChildrenAccessor {

	@Shadow
	@Final
	private Map<String, ModelPart> children;

	@Override
	public Map<String, ModelPart> oneitem$getChildren() {
		// Returns the shadowed map itself rather than a copy, so any change made through it
		// changes the model part.
		return children;
	}
}
