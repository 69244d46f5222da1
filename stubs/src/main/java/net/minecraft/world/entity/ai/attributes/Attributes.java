// Stand-in for Minecraft class net.minecraft.world.entity.ai.attributes.Attributes: the vanilla attributes, registered as holders.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only attack damage and max health, with the game's defaults of 2 and 20; the game
 * defines many more attributes.
 */
public class Attributes {
	public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0);
	public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0);

	private static Holder<Attribute> register(String name, double defaultValue) {
		return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, Identifier.fromNamespaceAndPath("minecraft", name), new Attribute(defaultValue));
	}
}
