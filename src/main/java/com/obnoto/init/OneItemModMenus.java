/*
 * Registers the suggestion infuser menu type, which the game uses to build SuggestionInfuserMenu
 * through its constructor reference. DEFAULT_FLAGS keeps the menu available without any
 * experimental feature.
 */
package com.obnoto.init;

import com.obnoto.menu.SuggestionInfuserMenu;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public class OneItemModMenus {
    public static MenuType<SuggestionInfuserMenu> SUGGESTION_INFUSER;

    public static void load() {
        SUGGESTION_INFUSER = Registry.register(
                BuiltInRegistries.MENU,
                Identifier.fromNamespaceAndPath("oneitem", "suggestion_infuser"),
                new MenuType<>(SuggestionInfuserMenu::new, FeatureFlags.DEFAULT_FLAGS));
    }
}
