/*
 * A plain block that, when used with an empty hand, opens a Suggestion Infuser menu for the player
 * who used it. The menu is built around that player's inventory and shows a fixed translated
 * title.
 */
package com.obnoto.block;

import com.obnoto.menu.SuggestionInfuserMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Using the block opens a Suggestion Infuser menu for that player.
 */
public class SuggestionInfuserBlock extends Block {
    /**
     * Translation key for the screen title. One shared instance serves every menu this block
     * opens.
     */
    private static final Component TITLE = Component.translatable("container.oneitem.suggestion_infuser");

    public SuggestionInfuserBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the menu. The client still returns SUCCESS, so the use counts as
        // handled on both sides.
        if (!level.isClientSide()) {
            player.openMenu(new SimpleMenuProvider(
                    (containerId, inventory, p) -> new SuggestionInfuserMenu(containerId, inventory), TITLE));
        }
        return InteractionResult.SUCCESS;
    }
}
