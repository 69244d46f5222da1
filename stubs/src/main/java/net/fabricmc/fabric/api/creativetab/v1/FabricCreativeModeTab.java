// Stand-in for Fabric API class net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab: builder entry point for mod creative tabs.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeModeTab {
	private FabricCreativeModeTab() {}

	public static CreativeModeTab.Builder builder() {
		return new CreativeModeTab.Builder();
	}
}
