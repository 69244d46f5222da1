// Stand-in for Minecraft class net.minecraft.world.item.component.ItemAttributeModifiers: attribute modifiers an item gives in a slot group.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
	public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

	/** Replaces any modifier with the same attribute and id, then appends the new one. */
	public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
		List<Entry> list = new ArrayList<>();
		for (Entry entry : modifiers) {
			if (!(entry.attribute().equals(attribute) && entry.modifier().id().equals(modifier.id()))) list.add(entry);
		}
		list.add(new Entry(attribute, modifier, slot));
		return new ItemAttributeModifiers(List.copyOf(list));
	}

	public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
	}
}
