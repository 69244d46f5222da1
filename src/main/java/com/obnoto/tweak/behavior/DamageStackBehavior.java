package com.obnoto.tweak.behavior;

import com.obnoto.init.OneItemModComponents;
import com.obnoto.tweak.DamageStackState;
import com.obnoto.util.Advancements;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * kill streak bonus. each kill within RESET_AFTER_MS of the previous one adds a stack. the count
 * and last kill time live on the item stack itself, and the damage bonus is written into its
 * attribute modifiers, so both travel with the item.
 */
public class DamageStackBehavior implements TweakBehavior {

    /** stack expires this many milliseconds after the last kill. */
    public static final long RESET_AFTER_MS = 20_000L;

    /** attack damage multiplier added per stack. */
    public static final float BONUS_PER_STACK = 0.05F;

    /**
     * this id is the only way the tweak recognises its own modifier. changing it would leave
     * bonuses on existing items that never get stripped.
     */
    private static final Identifier STACK_BONUS_ID = Identifier.fromNamespaceAndPath("oneitem", "damage_stack_bonus");

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        if (!(target instanceof LivingEntity living))
            return;

        DamageStackState state = stack.getOrDefault(OneItemModComponents.DAMAGE_STACK_STATE, DamageStackState.EMPTY);

        long now = System.currentTimeMillis();
        // expiry uses wall clock time and is only noticed here or on the next kill, so the
        // modifier stays on the item until one of those runs.
        if (now - state.lastKillTimeMs() > RESET_AFTER_MS) {
            // the write is skipped when there is nothing to clear, so an idle item is left
            // untouched.
            if (state.stacks() != 0) {
                // Stack expired: clear state and any (now useless) attribute modifier.
                stack.set(OneItemModComponents.DAMAGE_STACK_STATE, DamageStackState.EMPTY);
                clearBonusModifier(stack);
            }
            return;
        }

        // a stack count of zero means no streak, so there is no feedback to show.
        if (state.stacks() <= 0)
            return;

        // purely cosmetic. the actual damage bonus already happened
        // because the attack damage modifier is live whenever stacks > 0.
        if (player.level() instanceof ServerLevel level) {
            spawnImpactFeedback(level, living, state.stacks());
        }
    }

    @Override
    public void onKill(ServerPlayer player, ItemStack stack, LivingEntity killed) {
        DamageStackState state = stack.getOrDefault(OneItemModComponents.DAMAGE_STACK_STATE, DamageStackState.EMPTY);
        long now = System.currentTimeMillis();
        // last kill at t, next at t+15s gives stacks + 1; at t+25s the streak restarts at 1. there
        // is no upper cap.
        int nextStacks = (now - state.lastKillTimeMs() > RESET_AFTER_MS) ? 1 : state.stacks() + 1;
        stack.set(OneItemModComponents.DAMAGE_STACK_STATE,
                new DamageStackState(nextStacks, now));

        // bonus is stacks * 0.05, e.g. 4 stacks gives 0.2 ADD_MULTIPLIED_TOTAL, i.e. total attack
        // damage times 1.2.
        applyBonusModifier(stack, nextStacks);
        Advancements.awardTweak(player, "damage_stack");
    }

    /**
     * sets the ATTRIBUTE_MODIFIERS component with a main hand attack damage
     * multiplier equal to {@code stacks * BONUS_PER_STACK}. replaces any prior
     * modifier this tweak added (identified by {@link #STACK_BONUS_ID})
     * while leaving base and other tweak modifiers untouched.
     */
    private void applyBonusModifier(ItemStack stack, int stacks) {
        if (stacks <= 0) {
            clearBonusModifier(stack);
            return;
        }
        // falls back to the item's default modifiers so that writing the component keeps the base
        // attack values instead of replacing them with the bonus alone.
        ItemAttributeModifiers current = stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS,
                stack.getItem().components()
                        .getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY));
        // stripping first makes each kill replace the old bonus rather than stack a second copy.
        ItemAttributeModifiers withoutBonus = stripStackBonus(current);
        ItemAttributeModifiers updated = withoutBonus.withModifierAdded(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(
                        STACK_BONUS_ID,
                        stacks * BONUS_PER_STACK,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                EquipmentSlotGroup.MAINHAND);
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, updated);
    }

    /** removes only OUR bonus modifier, leaving everything else intact. */
    private void clearBonusModifier(ItemStack stack) {
        ItemAttributeModifiers current = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (current == null)
            return;
        ItemAttributeModifiers withoutBonus = stripStackBonus(current);
        // nothing matched our id, so the component is left as it is.
        if (withoutBonus.modifiers().size() == current.modifiers().size())
            return;

        ItemAttributeModifiers defaults = stack.getItem().components()
                .getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        // once only defaults remain, setting the item's own value returns the stack to it (removing
        // the component would drop the sword's base attack values too).
        if (withoutBonus.modifiers().equals(defaults.modifiers())) {
            stack.set(DataComponents.ATTRIBUTE_MODIFIERS, defaults);
        } else {
            stack.set(DataComponents.ATTRIBUTE_MODIFIERS, withoutBonus);
        }
    }

    private static ItemAttributeModifiers stripStackBonus(ItemAttributeModifiers from) {
        List<ItemAttributeModifiers.Entry> filtered = from.modifiers().stream()
                .filter(e -> !STACK_BONUS_ID.equals(e.modifier().id()))
                .toList();
        // returns the same instance when nothing was removed; callers detect that by comparing
        // sizes.
        if (filtered.size() == from.modifiers().size())
            return from;
        return new ItemAttributeModifiers(filtered);
    }

    /**
     * particle burst and sound scaled to stack count, so the player can
     * feel the streak escalating.
     */
    private void spawnImpactFeedback(ServerLevel level, LivingEntity target, int stacks) {
        double x = target.getX();
        double y = target.getY() + target.getBbHeight() * 0.5;
        double z = target.getZ();

        // 6 + 3 per stack, e.g. 5 stacks gives 21; the 40 cap applies from 12 stacks. flame caps
        // at 20 from 10 stacks, enchanted hits at 12 from 12.
        int sparkCount = Math.min(40, 6 + stacks * 3);
        level.sendParticles(
                ParticleTypes.CRIT,
                x, y + 0.1, z,
                sparkCount, 0.4, 0.4, 0.4, 0.6);

        level.sendParticles(
                ParticleTypes.FLAME,
                x, y, z,
                Math.min(20, stacks * 2),
                0.3, 0.3, 0.3, 0.04);

        level.sendParticles(
                ParticleTypes.ENCHANTED_HIT,
                x, y, z,
                Math.min(12, stacks),
                0.3, 0.3, 0.3, 0.2);

        // pitch rises 0.03 per stack, reaching its 1.6 cap at 20 stacks.
        level.playSound(
                null,
                target.blockPosition(),
                SoundEvents.PLAYER_ATTACK_CRIT,
                SoundSource.PLAYERS,
                0.7F, 1.0F + Math.min(0.6F, stacks * 0.03F));

        if (stacks >= 4) {
            level.playSound(
                    null,
                    target.blockPosition(),
                    SoundEvents.PLAYER_ATTACK_STRONG,
                    SoundSource.PLAYERS,
                    0.5F, 0.9F);
        }
    }
}
