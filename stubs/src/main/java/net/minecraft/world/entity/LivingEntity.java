// Stand-in for Minecraft class net.minecraft.world.entity.LivingEntity: an entity with health, attributes, effects, hands and item use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
	private final AttributeSupplier attributes;
	private float health;
	private float lastHurt;
	public int hurtTime;
	public int invulnerableTime;
	public float yBodyRot;
	private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private final ItemStack[] handItems = {ItemStack.EMPTY, ItemStack.EMPTY};
	private ItemStack useItem = ItemStack.EMPTY;
	private int useItemRemaining;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		attributes = DefaultAttributes.getSupplier(type);
		health = getMaxHealth();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		health = input.getFloatOr("Health", getMaxHealth());
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putFloat("Health", health);
	}

	@Override
	protected double getDefaultGravity() {
		return 0.08;
	}

	/** The type's default value for the attribute, else the attribute's own default. */
	public double getAttributeValue(Holder<Attribute> attribute) {
		// Modifiers from equipment or effects never apply here, unlike the game's attribute map;
		// the value is always the type's base value or the attribute default.
		return attributes != null && attributes.has(attribute) ? attributes.getValue(attribute) : attribute.value().getDefaultValue();
	}

	public float getMaxHealth() {
		return (float) getAttributeValue(Attributes.MAX_HEALTH);
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = Math.max(0, Math.min(health, getMaxHealth()));
	}

	public boolean isDeadOrDying() {
		return health <= 0;
	}

	@Override
	public boolean isAlive() {
		return super.isAlive() && !isDeadOrDying();
	}

	@Override
	public boolean isPickable() {
		return !isRemoved();
	}

	/**
	 * Lowers health. Within the first 10 ticks after a hit only damage above the last hit lands. A
	 * surviving entity fires AFTER_DAMAGE; a killed one fires AFTER_DEATH (Fabric fires no
	 * AFTER_DAMAGE for a killing hit) and is removed.
	 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// This stub skips the game's armour, effect and absorption reductions, knockback and
		// Fabric's ALLOW_DAMAGE and ALLOW_DEATH checks, and subtracts the raw amount.
		if (isRemoved() || isDeadOrDying() || amount <= 0) return false;
		float dealt = amount;
		if (invulnerableTime > 10) {
			if (amount <= lastHurt) return false;
			dealt = amount - lastHurt;
		} else {
			invulnerableTime = 20;
			hurtTime = 10;
		}
		lastHurt = amount;
		setHealth(health - dealt);
		if (isDeadOrDying()) {
			ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
			// The game removes a killed entity only after its death animation has run for 20
			// ticks; this stub removes it at once.
			remove(RemovalReason.KILLED);
		} else {
			ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, dealt, false);
		}
		return true;
	}

	@Override
	public void tick() {
		super.tick();
		if (hurtTime > 0) hurtTime--;
		if (invulnerableTime > 0) invulnerableTime--;
		yBodyRot = getYRot();
		if (level() instanceof ServerLevel serverLevel) tickEffects(serverLevel);
		updateUsingItem();
	}

	private void tickEffects(ServerLevel level) {
		for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
			if (activeEffects.get(instance.getEffect()) != instance) continue;
			if (!instance.tickServer(level, this)) {
				activeEffects.remove(instance.getEffect());
				instance.getEffect().value().onEffectRemoved(instance, this);
			}
		}
	}

	/** Adds the effect, or merges it into the one already there (stronger or longer wins). */
	public boolean addEffect(MobEffectInstance instance) {
		MobEffectInstance current = activeEffects.get(instance.getEffect());
		if (current != null) return current.update(instance);
		activeEffects.put(instance.getEffect(), instance);
		instance.getEffect().value().onEffectStarted(instance, this);
		return true;
	}

	public boolean removeEffect(Holder<MobEffect> effect) {
		MobEffectInstance removed = activeEffects.remove(effect);
		if (removed == null) return false;
		effect.value().onEffectRemoved(removed, this);
		return true;
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return activeEffects.get(effect);
	}

	public Collection<MobEffectInstance> getActiveEffects() {
		return activeEffects.values();
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		handItems[hand.ordinal()] = stack;
	}

	public ItemStack getMainHandItem() {
		return handItems[0];
	}

	public ItemStack getOffhandItem() {
		return handItems[1];
	}

	/** Starts using the stack in the hand; each tick then calls its onUseTick while the remaining time counts down. */
	public void startUsingItem(InteractionHand hand) {
		ItemStack stack = getItemInHand(hand);
		if (stack.isEmpty() || isUsingItem()) return;
		useItem = stack;
		useItemRemaining = stack.getUseDuration(this);
		usedHand = hand;
	}

	public boolean isUsingItem() {
		return !useItem.isEmpty();
	}

	public ItemStack getUseItem() {
		return useItem;
	}

	public InteractionHand getUsedItemHand() {
		return usedHand;
	}

	public void releaseUsingItem() {
		if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
		stopUsingItem();
	}

	public void stopUsingItem() {
		useItem = ItemStack.EMPTY;
		useItemRemaining = 0;
	}

	private void updateUsingItem() {
		if (!isUsingItem()) return;
		ItemStack inHand = getItemInHand(usedHand);
		if (inHand.getItem() != useItem.getItem()) {
			stopUsingItem();
			return;
		}
		useItem = inHand;
		useItem.onUseTick(level(), this, useItemRemaining);
		// When the count reaches zero the game completes the use and calls the item's
		// finishUsingItem; this stub just stops, so eating or drinking never finishes.
		if (--useItemRemaining <= 0) stopUsingItem();
	}
}
