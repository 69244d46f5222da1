// Stand-in for Minecraft class net.minecraft.world.effect.MobEffects: the vanilla effects the mod uses, registered as holders.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class MobEffects {
	public static final Holder<MobEffect> SLOWNESS = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
			Identifier.fromNamespaceAndPath("minecraft", "slowness"), new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81));
}
