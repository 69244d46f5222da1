// Stand-in for Minecraft class net.minecraft.world.item.Item: an item kind with default components and use hooks.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class Item {
	private final ResourceKey<Item> id;
	/**
	 * The max stack size is kept as a plain field, not a component, unlike Minecraft, where it is
	 * a data component that a stack can override.
	 */
	private final int maxStackSize;
	private final DataComponentMap components;

	public Item(Item.Properties properties) {
		// A missing id is accepted here, unlike Minecraft, which fails to build an item whose
		// properties have no id set.
		this.id = properties.id;
		this.maxStackSize = properties.maxStackSize;
		this.components = new DataComponentMap(properties.components);
	}

	/** The item's default components; stacks start from a copy of these. */
	public DataComponentMap components() {
		return components;
	}

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
	}

	public boolean releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int remainingUseDuration) {
		return false;
	}

	public int getUseDuration(ItemStack stack, LivingEntity livingEntity) {
		return 0;
	}

	public ItemUseAnimation getUseAnimation(ItemStack stack) {
		return ItemUseAnimation.NONE;
	}

	public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> callback, TooltipFlag flag) {
	}

	@Override
	public String toString() {
		return id == null ? super.toString() : id.location().toString();
	}

	public interface TooltipContext {
		TooltipContext EMPTY = new TooltipContext() {
		};
	}

	public static class Properties {
		private ResourceKey<Item> id;
		private int maxStackSize = 64;
		private final DataComponentMap components = new DataComponentMap();

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}

		public Properties stacksTo(int maxStackSize) {
			this.maxStackSize = maxStackSize;
			return this;
		}

		public <T> Properties component(DataComponentType<T> type, T value) {
			components.set(type, value);
			return this;
		}

		public Properties attributes(ItemAttributeModifiers modifiers) {
			return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
		}
	}
}
