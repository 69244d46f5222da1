// Stand-in for Minecraft class net.minecraft.world.entity.ai.attributes.DefaultAttributes: base attributes per living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;

public class DefaultAttributes {
	private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = Map.of(
			EntityType.COW, Cow.createAttributes().build(),
			EntityType.MOOSHROOM, Cow.createAttributes().build(),
			EntityType.PLAYER, new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.ATTACK_DAMAGE, 1.0).build());

	/** The vanilla defaults, else those a mod registered through Fabric; null when there are none. */
	public static AttributeSupplier getSupplier(EntityType<?> type) {
		AttributeSupplier vanilla = SUPPLIERS.get(type);
		return vanilla != null ? vanilla : FabricDefaultAttributeRegistry.get(type);
	}
}
