// Stand-in for Minecraft class net.minecraft.world.flag.FeatureFlagSet: the set of enabled feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {
}
