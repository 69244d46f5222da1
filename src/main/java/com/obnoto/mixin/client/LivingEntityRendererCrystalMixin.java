/*
 * Hooks the end of state extraction for each living entity, after vanilla has filled the state. It
 * looks up a stage by the entity's numeric id and scans the entity's active effects for a fixed
 * identifier. It then writes the three results through the accessor that the render state mixin
 * adds.
 */
package com.obnoto.mixin.client;

import com.obnoto.client.CrystallizationStateClient;
import com.obnoto.client.access.LivingEntityRenderStateAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Copies the entity's client-side crystallization stage, its id and whether it
 * carries the amethyst curse effect into the render state after vanilla has
 * extracted it.
 */
@Environment(EnvType.CLIENT)
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererCrystalMixin {

	/**
	 * The check compares against the effect holder's key, so this code never needs a reference to
	 * the registered effect object.
	 */
	private static final Identifier CURSE_EFFECT_ID = Identifier.fromNamespaceAndPath("oneitem", "curse_of_amethyst_effect");

	@Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
			at = @At("TAIL"))
	private void oneitem$populateTweakState(LivingEntity entity, LivingEntityRenderState state,
		float partialTick, CallbackInfo ci) {
		// This cast only succeeds because the render state mixin makes LivingEntityRenderState
		// implement the accessor; without that mixin it would throw ClassCastException.
		LivingEntityRenderStateAccessor accessor = (LivingEntityRenderStateAccessor) state;
		int stage = CrystallizationStateClient.getStage(entity.getId());
		accessor.oneitem$setCrystallizationStage(stage);
		// The id is stored next to the stage, so render code that holds only the state still knows
		// which entity the stage belongs to.
		accessor.oneitem$setCrystallizationEntityId(entity.getId());
		accessor.oneitem$setCursedByAmethyst(oneitem$isCursedByAmethyst(entity));
	}

	@Unique
	private static boolean oneitem$isCursedByAmethyst(LivingEntity entity) {
		// A linear scan that returns on the first match; an entity with no active effects yields
		// false.
		for (MobEffectInstance instance : entity.getActiveEffects()) {
			if (instance.getEffect().is(CURSE_EFFECT_ID)) return true;
		}
		return false;
	}
}
