/*
 * Gives every living-entity render state three extra values that renderer code writes and later
 * reads back through the accessor interface. The mixin only stores and returns these values and
 * applies no checks to them.
 */
package com.obnoto.mixin.client;

import com.obnoto.client.access.LivingEntityRenderStateAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds crystallization and amethyst-curse state to every {@link LivingEntityRenderState},
 * so subclasses inherit these fields without being patched individually.
 */
@Environment(EnvType.CLIENT)
@Mixin(LivingEntityRenderState.class)
public abstract class LivingEntityRenderStateMixin implements LivingEntityRenderStateAccessor {

	/**
	 * Defaults to 0, so a state that no renderer has filled in reads as stage zero.
	 */
	@Unique
	private int oneitem$crystallizationStage = 0;

	@Unique
	private int oneitem$crystallizationEntityId = 0;

	/**
	 * Stays false until a renderer sets it, so a state that was never filled in is not treated as
	 * cursed.
	 */
	@Unique
	private boolean oneitem$cursedByAmethyst = false;

	@Override
	public int oneitem$getCrystallizationStage() {
		return oneitem$crystallizationStage;
	}

	@Override
	public void oneitem$setCrystallizationStage(int stage) {
		this.oneitem$crystallizationStage = stage;
	}

	@Override
	public int oneitem$getCrystallizationEntityId() {
		return oneitem$crystallizationEntityId;
	}

	@Override
	public void oneitem$setCrystallizationEntityId(int entityId) {
		this.oneitem$crystallizationEntityId = entityId;
	}

	@Override
	public boolean oneitem$isCursedByAmethyst() {
		return oneitem$cursedByAmethyst;
	}

	@Override
	public void oneitem$setCursedByAmethyst(boolean value) {
		this.oneitem$cursedByAmethyst = value;
	}
}
