// Stand-in for Minecraft class net.minecraft.server.PlayerAdvancements: the criteria a player has been awarded.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
	/** Host: awarded criteria by advancement id, in award order. */
	public final Map<Identifier, Set<String>> awarded = new LinkedHashMap<>();

	/** Grants the criterion; false when the advancement has no such criterion or it was already granted. */
	public boolean award(AdvancementHolder advancement, String criterion) {
		if (!advancement.criteria().contains(criterion)) return false;
		return awarded.computeIfAbsent(advancement.id(), id -> new LinkedHashSet<>()).add(criterion);
	}
}
