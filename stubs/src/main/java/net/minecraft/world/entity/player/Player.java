// Stand-in for Minecraft class net.minecraft.world.entity.player.Player: a living entity with an inventory, open menu and melee attack.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory(this);
	/** The open menu, or null when none is open. */
	public AbstractContainerMenu containerMenu;
	private int containerCounter;

	protected Player(Level level) {
		super(EntityType.PLAYER, level);
	}

	public Inventory getInventory() {
		return inventory;
	}

	@Override
	public ItemStack getMainHandItem() {
		return inventory.getSelectedItem();
	}

	@Override
	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.getSelectedSlot(), stack);
		else super.setItemInHand(hand, stack);
	}

	@Override
	protected float getEyeHeight() {
		return 1.62f;
	}

	public OptionalInt openMenu(MenuProvider provider) {
		if (provider == null) return OptionalInt.empty();
		if (containerMenu != null) closeContainer();
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
		if (menu == null) return OptionalInt.empty();
		containerMenu = menu;
		return OptionalInt.of(containerCounter);
	}

	public void closeContainer() {
		if (containerMenu != null) containerMenu.removed(this);
		// The game never leaves this null, since closing falls back to the player's inventory
		// menu; here it becomes null.
		containerMenu = null;
	}

	/** Hits the target with the base attack damage changed by the main-hand stack's attack-damage modifiers. */
	public void attack(Entity target) {
		if (!(level() instanceof ServerLevel level)) return;
		double add = getAttributeValue(Attributes.ATTACK_DAMAGE), multBase = 0, multTotal = 1;
		ItemAttributeModifiers modifiers = getMainHandItem().getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
			if (!entry.attribute().equals(Attributes.ATTACK_DAMAGE)) continue;
			AttributeModifier m = entry.modifier();
			switch (m.operation()) {
				case ADD_VALUE -> add += m.amount();
				case ADD_MULTIPLIED_BASE -> multBase += m.amount();
				case ADD_MULTIPLIED_TOTAL -> multTotal *= 1 + m.amount();
			}
		}
		// Unlike the game, no attack-strength cooldown, critical hit, sweep or enchantment bonus
		// is applied; only attack-damage modifiers on the main-hand stack count.
		float damage = (float) (add * (1 + multBase) * multTotal);
		target.hurtServer(level, level.damageSources().playerAttack(this), damage);
	}
}
