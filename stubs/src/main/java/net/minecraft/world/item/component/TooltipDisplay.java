// Stand-in for Minecraft class net.minecraft.world.item.component.TooltipDisplay: whether an item's tooltip is shown.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
	public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
