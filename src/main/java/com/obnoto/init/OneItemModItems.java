/*
 * Registers the sword and block items for the two blocks, keeping each in a static field. Both
 * helpers set the item id on the properties before the item is built, because the item constructor
 * needs it. OneItemModBlocks.load must run first, or block() receives null blocks.
 */
package com.obnoto.init;

import com.obnoto.item.OneSwordItem;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class OneItemModItems {
    public static Item ONE_SWORD;
    public static Item SUGGESTION_INFUSER;
    public static Item GREEN_DOOR;

    public static void load() {
        ONE_SWORD = register("one_sword", OneSwordItem::new);
        SUGGESTION_INFUSER = block(OneItemModBlocks.SUGGESTION_INFUSER, "suggestion_infuser");
        GREEN_DOOR = block(OneItemModBlocks.GREEN_DOOR, "green_door");
    }

    /**
     * The generic result lets callers keep the concrete item type, and the factory receives
     * properties that already carry the key.
     */
    private static <I extends Item> I register(String name,
            Function<Item.Properties, ? extends I> supplier) {
        ResourceKey<Item> key = ResourceKey.create(
                Registries.ITEM,
                Identifier.fromNamespaceAndPath("oneitem", name));
        I item = supplier.apply(new Item.Properties().setId(key));
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    private static Item block(Block block, String name) {
        ResourceKey<Item> key = ResourceKey.create(
                Registries.ITEM,
                Identifier.fromNamespaceAndPath("oneitem", name));
        BlockItem item = new BlockItem(block, new Item.Properties().setId(key));
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }
}
