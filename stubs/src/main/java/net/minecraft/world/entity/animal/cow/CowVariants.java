// Stand-in for Minecraft class net.minecraft.world.entity.animal.cow.CowVariants: the vanilla cow variants, registered under their keys.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class CowVariants {
	public static final ResourceKey<CowVariant> TEMPERATE = register("temperate");
	public static final ResourceKey<CowVariant> WARM = register("warm");
	public static final ResourceKey<CowVariant> COLD = register("cold");

	private static ResourceKey<CowVariant> register(String name) {
		ResourceKey<CowVariant> key = ResourceKey.create(Registries.COW_VARIANT, Identifier.fromNamespaceAndPath("minecraft", name));
		// The game loads cow variants into a data-driven registry from data packs; this stub puts
		// each straight into a built-in registry.
		Registry.register(BuiltInRegistries.COW_VARIANT, key, new CowVariant(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/cow/" + name + "_cow.png")));
		return key;
	}
}
