// Stand-in for Minecraft class net.minecraft.core.particles.ParticleTypes: the vanilla particle kinds, registered by name.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only some of Minecraft's particle kinds are registered here; the game's ParticleTypes declares
 * many more.
 */
public final class ParticleTypes {
	/**
	 * DUST is a bare ParticleType with no codec for its options, while Minecraft's DUST carries a
	 * codec and stream codec for DustParticleOptions.
	 */
	public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());
	/**
	 * Each SimpleParticleType here is built with no arguments; Minecraft's constructor takes a
	 * flag for overriding the particle limiter.
	 */
	public static final SimpleParticleType CHERRY_LEAVES = register("cherry_leaves", new SimpleParticleType());
	public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType());
	public static final SimpleParticleType COMPOSTER = register("composter", new SimpleParticleType());
	public static final SimpleParticleType CRIT = register("crit", new SimpleParticleType());
	public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType());
	public static final SimpleParticleType ENCHANT = register("enchant", new SimpleParticleType());
	public static final SimpleParticleType ENCHANTED_HIT = register("enchanted_hit", new SimpleParticleType());
	public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType());
	public static final SimpleParticleType EXPLOSION = register("explosion", new SimpleParticleType());
	public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", new SimpleParticleType());
	public static final SimpleParticleType FIREWORK = register("firework", new SimpleParticleType());
	public static final SimpleParticleType FLAME = register("flame", new SimpleParticleType());
	public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType());
	public static final SimpleParticleType HEART = register("heart", new SimpleParticleType());
	public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", new SimpleParticleType());
	public static final SimpleParticleType LAVA = register("lava", new SimpleParticleType());
	public static final SimpleParticleType POOF = register("poof", new SimpleParticleType());
	public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType());
	public static final SimpleParticleType SCULK_CHARGE_POP = register("sculk_charge_pop", new SimpleParticleType());
	public static final SimpleParticleType SCULK_SOUL = register("sculk_soul", new SimpleParticleType());
	public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType());
	public static final SimpleParticleType SONIC_BOOM = register("sonic_boom", new SimpleParticleType());
	public static final SimpleParticleType SOUL = register("soul", new SimpleParticleType());
	public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType());
	public static final SimpleParticleType SQUID_INK = register("squid_ink", new SimpleParticleType());
	public static final SimpleParticleType WITCH = register("witch", new SimpleParticleType());

	private ParticleTypes() {
	}

	private static <T extends ParticleType<?>> T register(String name, T type) {
		return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
	}
}
