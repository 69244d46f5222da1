/*
 * Registers the mod's two blocks under the "oneitem" namespace and keeps them in static fields.
 * OneItemModItems.load reads these fields to build the block items, so this load must run first.
 */
package com.obnoto.init;

import com.obnoto.block.GreenDoorBlock;
import com.obnoto.block.SuggestionInfuserBlock;

import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class OneItemModBlocks {
    public static Block SUGGESTION_INFUSER;
    public static Block GREEN_DOOR;

    public static void load() {
        SUGGESTION_INFUSER = register("suggestion_infuser", SuggestionInfuserBlock::new);
        GREEN_DOOR = register("green_door", GreenDoorBlock::new);
    }

    /**
     * Builds the block key from the name and passes empty default properties, which
     * Blocks.register hands to the factory, so each block's constructor must set its own
     * behaviour.
     */
    private static Block register(String name,
                                  Function<BlockBehaviour.Properties, Block> supplier) {
        return Blocks.register(
                ResourceKey.create(Registries.BLOCK,
                        Identifier.fromNamespaceAndPath("oneitem", name)),
                supplier,
                BlockBehaviour.Properties.of());
    }
}
