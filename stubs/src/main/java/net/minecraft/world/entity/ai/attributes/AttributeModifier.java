// Stand-in for Minecraft class net.minecraft.world.entity.ai.attributes.AttributeModifier: an id'd change to an attribute's value.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount, Operation operation) {
	/** ADD_VALUE adds to the base; ADD_MULTIPLIED_BASE adds base * amount; ADD_MULTIPLIED_TOTAL multiplies the total by 1 + amount. */
	public enum Operation {
		ADD_VALUE,
		ADD_MULTIPLIED_BASE,
		ADD_MULTIPLIED_TOTAL
	}
}
