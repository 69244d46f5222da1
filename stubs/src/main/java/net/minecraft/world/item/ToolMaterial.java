// Stand-in for Minecraft class net.minecraft.world.item.ToolMaterial: tool tier stats and the sword properties built from them.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
		int enchantmentValue, TagKey<Item> repairItems) {
	private static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.fromNamespaceAndPath("minecraft", "base_attack_damage");

	public static final ToolMaterial DIAMOND = new ToolMaterial(
			TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", "incorrect_for_diamond_tool")),
			1561, 8.0F, 3.0F, 10,
			TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "diamond_tool_materials")));

	/**
	 * Main-hand attack damage modifier: the given value plus this material's bonus. The stand-in has no
	 * attack cooldown, so attackSpeed is not turned into a modifier.
	 */
	public Item.Properties applySwordProperties(Item.Properties properties, float attackDamage, float attackSpeed) {
		return properties.attributes(new ItemAttributeModifiers(List.of(
				new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
						new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage + attackDamageBonus, AttributeModifier.Operation.ADD_VALUE),
						EquipmentSlotGroup.MAINHAND))));
	}
}
