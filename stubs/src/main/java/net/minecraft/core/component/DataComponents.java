// Stand-in for Minecraft class net.minecraft.core.component.DataComponents: the vanilla component types the mod touches.
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.cow.CowVariant;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class DataComponents {
	public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data");
	public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers");
	public static final DataComponentType<Holder<CowVariant>> COW_VARIANT = register("cow/variant");
	public static final DataComponentType<MushroomCow.Variant> MOOSHROOM_VARIANT = register("mooshroom/variant");

	private DataComponents() {
	}

	private static <T> DataComponentType<T> register(String name) {
		// Built with no codecs, so none of these is saved or synced, unlike vanilla's types.
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), DataComponentType.<T>builder().build());
	}
}
