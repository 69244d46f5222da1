// Stand-in for Minecraft class net.minecraft.core.Registry: id <-> value table with holders, in registration order.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@SuppressWarnings("unchecked")
	public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
		((Registry<Object>) registry).add(id, value);
		return value;
	}

	public static <T> T register(Registry<? super T> registry, ResourceKey<?> key, T value) {
		return register(registry, key.location(), value);
	}

	public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
		return registry.add(id, value);
	}

	private Holder.Reference<T> add(Identifier id, T value) {
		Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
		// A duplicate id silently replaces its entry, and nothing ever freezes the registry,
		// whereas vanilla throws on a repeated id and on registration after freezing.
		byId.put(id, ref);
		byValue.put(value, ref);
		return ref;
	}

	public T getValue(Identifier id) {
		Holder.Reference<T> ref = byId.get(id);
		return ref == null ? null : ref.value();
	}

	public Identifier getKey(T value) {
		Holder.Reference<T> ref = byValue.get(value);
		return ref == null ? null : ref.key().location();
	}

	public Holder<T> wrapAsHolder(T value) {
		Holder.Reference<T> ref = byValue.get(value);
		return ref != null ? ref : Holder.direct(value);
	}

	public Holder.Reference<T> getOrThrow(ResourceKey<T> entry) {
		Holder.Reference<T> ref = byId.get(entry.location());
		if (ref == null) throw new IllegalStateException("Missing key in " + key.location() + ": " + entry.location());
		return ref;
	}
}
