// Stand-in for Minecraft class net.minecraft.world.item.ItemStack: an item, a count and the stack's own data components.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

	private final Item item;
	private int count;
	/** Starts as the item's defaults; set, remove and copy work on this stack's own map. */
	private final DataComponentMap components;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this(item, count, new DataComponentMap(item.components()));
	}

	private ItemStack(Item item, int count, DataComponentMap components) {
		this.item = item;
		this.count = count;
		this.components = components;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean isEmpty() {
		return item == Items.AIR || count <= 0;
	}

	public boolean is(Item item) {
		return getItem() == item;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		if (this != EMPTY) this.count = count;
	}

	public void grow(int amount) {
		setCount(count + amount);
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	public int getMaxStackSize() {
		// This reads the item's fixed size, so a stack's own components cannot change it, unlike
		// Minecraft, which reads the max stack size component from the stack.
		return item.getDefaultMaxStackSize();
	}

	/** Takes up to amount items off this stack into a new stack with the same components. */
	public ItemStack split(int amount) {
		int taken = Math.min(amount, getCount());
		if (taken <= 0) return EMPTY;
		ItemStack part = copy();
		part.count = taken;
		shrink(taken);
		return part;
	}

	public ItemStack copy() {
		return isEmpty() ? EMPTY : new ItemStack(item, count, new DataComponentMap(components));
	}

	public <T> T get(DataComponentType<? extends T> type) {
		return components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
		return components.getOrDefault(type, fallback);
	}

	public boolean has(DataComponentType<?> type) {
		return components.has(type);
	}

	public <T> T set(DataComponentType<T> type, T value) {
		return this == EMPTY ? null : components.set(type, value);
	}

	/** Drops the component from this stack, the item's default included. */
	public <T> T remove(DataComponentType<? extends T> type) {
		return set(type, null);
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return a.is(b.getItem()) && (a.isEmpty() || a.components.equals(b.components));
	}

	public static boolean matches(ItemStack a, ItemStack b) {
		return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
	}

	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		return item.use(level, player, hand);
	}

	public void onUseTick(Level level, LivingEntity livingEntity, int remainingUseDuration) {
		item.onUseTick(level, livingEntity, this, remainingUseDuration);
	}

	public void releaseUsing(Level level, LivingEntity livingEntity, int remainingUseDuration) {
		item.releaseUsing(this, level, livingEntity, remainingUseDuration);
	}

	public int getUseDuration(LivingEntity livingEntity) {
		return item.getUseDuration(this, livingEntity);
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem();
	}
}
