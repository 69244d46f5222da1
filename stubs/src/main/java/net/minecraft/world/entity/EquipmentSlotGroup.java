// Stand-in for Minecraft class net.minecraft.world.entity.EquipmentSlotGroup: where an item's attribute modifiers apply.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
	MAINHAND
}
