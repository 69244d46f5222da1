// Stand-in for Minecraft class net.minecraft.world.flag.FeatureFlags: the built-in feature flag sets.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlags {
	public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet(Set.of("vanilla"));

	private FeatureFlags() {
	}
}
