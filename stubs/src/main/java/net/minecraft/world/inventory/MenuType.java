// Stand-in for Minecraft class net.minecraft.world.inventory.MenuType: a registered kind of menu and its factory.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

public class MenuType<T extends AbstractContainerMenu> {
	public static final MenuType<GrindstoneMenu> GRINDSTONE = Registry.register(BuiltInRegistries.MENU,
			Identifier.fromNamespaceAndPath("minecraft", "grindstone"),
			new MenuType<>(GrindstoneMenu::new, FeatureFlags.DEFAULT_FLAGS));

	private final MenuSupplier<T> constructor;

	/**
	 * requiredFeatures is dropped, unlike Minecraft, which keeps it as the menu type's required
	 * features.
	 */
	public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
		this.constructor = constructor;
	}

	public T create(int containerId, Inventory inventory) {
		return constructor.create(containerId, inventory);
	}

	@FunctionalInterface
	public interface MenuSupplier<T extends AbstractContainerMenu> {
		T create(int containerId, Inventory inventory);
	}
}
