// Stand-in for Minecraft class net.minecraft.advancements.AdvancementHolder: a loaded advancement id with its criterion names.
package net.minecraft.advancements;

import java.util.Set;
import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Set<String> criteria) {
}
