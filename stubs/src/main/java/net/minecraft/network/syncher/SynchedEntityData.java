// Stand-in for Minecraft class net.minecraft.network.syncher.SynchedEntityData: an entity's synced values, defined once through a Builder.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SynchedEntityData {
	private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

	private final Map<EntityDataAccessor<?>, Object> values;

	private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) {
		this.values = values;
	}

	/** Ids count on from the nearest superclass that defined any, so a subclass never reuses its parent's ids. */
	public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
		int id = 0;
		for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
			Integer last = LAST_ID.get(c);
			if (last != null) {
				id = last + 1;
				break;
			}
		}
		// Ids have no upper bound here, while Minecraft throws past 254.
		LAST_ID.put(owner, id);
		return new EntityDataAccessor<>(id, serializer);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(EntityDataAccessor<T> key) {
		if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined entity data " + key.id());
		return (T) values.get(key);
	}

	/**
	 * Only stores the value; Minecraft also marks a changed value dirty for syncing and notifies
	 * the entity.
	 */
	public <T> void set(EntityDataAccessor<T> key, T value) {
		if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined entity data " + key.id());
		values.put(key, value);
	}

	public static final class Builder {
		private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

		public <T> Builder define(EntityDataAccessor<T> key, T value) {
			if (values.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Duplicate entity data " + key.id());
			return this;
		}

		public SynchedEntityData build() {
			return new SynchedEntityData(values);
		}
	}
}
