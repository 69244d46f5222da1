// Stand-in for Minecraft class net.minecraft.data.worldgen.features.TreeFeatures: keys of the tree features.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Only the cherry key exists; Minecraft's TreeFeatures declares many.
 */
public final class TreeFeatures {
	public static final ResourceKey<ConfiguredFeature<?, ?>> CHERRY = ResourceKey.create(Registries.CONFIGURED_FEATURE, Identifier.fromNamespaceAndPath("minecraft", "cherry"));

	private TreeFeatures() {}
}
