package com.obnoto.tweak.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Hooks a tweak can implement. Every method defaults to a no-op, so an implementation overrides
 * only the events it handles. The right-click hooks are tied to usesRightClick and the cascade
 * dispatcher honours skipsCascades, so changing those defaults changes which tweaks get these
 * calls.
 */
public interface TweakBehavior {
    /** Called when the player attacks an entity. */
    default void onAttack(ServerPlayer player, ItemStack stack, Entity target) {}

    /**
     * If {@code true}, this tweak is NOT fired by the cascade dispatcher.
     */
    default boolean skipsCascades() { return false; }

    /** Called when an entity the player hit dies. */
    default void onKill(ServerPlayer player, ItemStack stack, LivingEntity killed) {}

    /** Called when damage from the player reaches a living entity. */
    default void onDamageDealt(ServerPlayer player, ItemStack stack, LivingEntity victim, DamageSource source, float damage) {}

    /** If {@code true}, {@link #onUseStart} / {@link #onUseTick} / {@link #onUseStop}
     *  fire on right-click hold/release. */
    default boolean usesRightClick() { return false; }

    /** Fired on the tick right-click begins. */
    default void onUseStart(ServerLevel level, ServerPlayer player, ItemStack stack) {}

    /** Fired once per server tick the hand is still held. */
    default void onUseTick(ServerLevel level, ServerPlayer player, ItemStack stack, int remainingUseTicks) {}

    /** Fired when the hold is released or interrupted. */
    default void onUseStop(ServerLevel level, ServerPlayer player, ItemStack stack) {}

    /** Fired when the player's item hits a block. */
    default void onBlockHit(ServerPlayer player, ItemStack stack,
                            ServerLevel level, BlockPos pos, Direction face) {}

    /** Fired every server tick for a player holding an item with this tweak. */
    default void tickWhileHeld(ServerLevel level, ServerPlayer player, ItemStack stack) {}
}
