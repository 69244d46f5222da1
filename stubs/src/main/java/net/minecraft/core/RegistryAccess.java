// Stand-in for Minecraft class net.minecraft.core.RegistryAccess: finds a registry by its key (all registries are built in here).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
	public static final RegistryAccess BUILT_IN = new RegistryAccess();

	private RegistryAccess() {
	}

	@SuppressWarnings("unchecked")
	public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
		Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(key.location());
		if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
		return (Registry<T>) registry;
	}
}
