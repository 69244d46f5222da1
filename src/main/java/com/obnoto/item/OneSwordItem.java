/*
 * A single-stack diamond-stat sword whose behaviour comes from tweaks stored in the APPLIED_TWEAKS
 * component. The tooltip lists those tweaks. Right-click starts a bow-style hold only if some
 * applied tweak's behavior uses right-click. Start, tick and release are then forwarded on the
 * server to each such behavior in stored order, and failures are logged per tweak.
 */
package com.obnoto.item;

import com.obnoto.OneItemMod;
import com.obnoto.init.OneItemModComponents;
import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.tweak.Tweak;
import com.obnoto.tweak.TweakRegistry;
import com.obnoto.tweak.behavior.TweakBehavior;
import com.obnoto.tweak.behavior.TweakBehaviors;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class OneSwordItem extends Item {
    private static final TagKey<Item> REPAIR_ITEMS = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("oneitem", "repairs_one_sword"));
    /**
     * Copies every diamond stat and swaps only the repair tag.
     */
    private static final ToolMaterial AMETHYST_DIAMOND = new ToolMaterial(
            ToolMaterial.DIAMOND.incorrectBlocksForDrops(),
            ToolMaterial.DIAMOND.durability(),
            ToolMaterial.DIAMOND.speed(),
            ToolMaterial.DIAMOND.attackDamageBonus(),
            ToolMaterial.DIAMOND.enchantmentValue(),
            REPAIR_ITEMS);


    /**
     * The damage modifier is 4 plus diamond's bonus of 3, so +7 over the player's base of 1 gives
     * 8, and -2.4 on the base speed of 4 gives 1.6 attacks per second.
     */
    public OneSwordItem(Item.Properties properties) {
        super(AMETHYST_DIAMOND.applySwordProperties(
                properties.stacksTo(1),
                4F,
                -2.4F));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> callback, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, callback, flag);

        AppliedTweaks applied = stack.get(OneItemModComponents.APPLIED_TWEAKS);
        if (applied == null || applied.tweaks().isEmpty()) {
            return;
        }

        for (Identifier id : applied.tweaks()) {
            // Ids with no registered tweak still appear, as the raw id in grey.
            Tweak tweak = TweakRegistry.get(id).orElse(null);
            MutableComponent line;
            if (tweak != null) {
                line = Component.literal(tweak.displayName())
                        .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(tweak.color())));
            } else {
                line = Component.literal(id.toString())
                        .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(0x666666)));
            }
            callback.accept(line);
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // PASS leaves the click to normal handling with no use started.
        if (!anyTweakUsesRightClick(stack)) return InteractionResult.PASS;
        // Use starts on both sides for the pose, while start hooks run only on the server.
        player.startUsingItem(hand);
        if (!level.isClientSide() && level instanceof ServerLevel world && player instanceof ServerPlayer sPlayer) {
            forEachUseTweak(stack, b -> b.onUseStart(world, sPlayer, stack));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // 72000 ticks is an hour at 20 per second, so use normally ends on release.
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (!(level instanceof ServerLevel world)) return;
        if (!(livingEntity instanceof ServerPlayer player)) return;
        // No recheck is needed here: forEachUseTweak itself skips behaviors that don't use
        // right-click.
        forEachUseTweak(stack, b -> b.onUseTick(world, player, stack, remainingUseDuration));
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int remainingUseDuration) {
        if (level instanceof ServerLevel world && livingEntity instanceof ServerPlayer player) {
            forEachUseTweak(stack, b -> b.onUseStop(world, player, stack));
        }
        return super.releaseUsing(stack, level, livingEntity, remainingUseDuration);
    }

    private boolean anyTweakUsesRightClick(ItemStack stack) {
        AppliedTweaks applied = stack.get(OneItemModComponents.APPLIED_TWEAKS);
        if (applied == null || applied.tweaks().isEmpty()) return false;
        for (Identifier id : applied.tweaks()) {
            TweakBehavior b = TweakBehaviors.get(id).orElse(null);
            if (b != null && b.usesRightClick()) return true;
        }
        return false;
    }

    private void forEachUseTweak(ItemStack stack, Consumer<TweakBehavior> call) {
        AppliedTweaks applied = stack.get(OneItemModComponents.APPLIED_TWEAKS);
        if (applied == null || applied.tweaks().isEmpty()) return;
        for (Identifier id : applied.tweaks()) {
            TweakBehavior b = TweakBehaviors.get(id).orElse(null);
            if (b == null || !b.usesRightClick()) continue;
            // Catching Throwable per behavior logs the failing id and lets later behaviors still
            // run.
            try {
                call.accept(b);
            } catch (Throwable t) {
                OneItemMod.LOGGER.error("Tweak {} threw during use callback", id, t);
            }
        }
    }
}
