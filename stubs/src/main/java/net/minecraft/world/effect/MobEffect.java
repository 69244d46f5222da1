// Stand-in for Minecraft class net.minecraft.world.effect.MobEffect: a status effect kind with tick and start/remove hooks.
package net.minecraft.world.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
	private final MobEffectCategory category;
	private final int color;

	protected MobEffect(MobEffectCategory category, int color) {
		this.category = category;
		this.color = color;
	}

	public MobEffectCategory getCategory() {
		return category;
	}

	public int getColor() {
		return color;
	}

	/** Whether applyEffectTick runs on a tick with this much duration left. */
	public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
		return false;
	}

	/** Returns false to end the effect early. */
	public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
		return true;
	}

	/** Host hook: called by LivingEntity.addEffect when the instance is newly added. */
	public void onEffectStarted(MobEffectInstance instance, LivingEntity entity) {
	}

	/** Host hook: called when the instance expires or is removed from the entity. */
	public void onEffectRemoved(MobEffectInstance instance, LivingEntity entity) {
	}
}
