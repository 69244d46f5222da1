// Stand-in for Minecraft class net.minecraft.world.entity.animal.cow.Cow: the cow, with 10 max health.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Cow extends AgeableMob {
	public Cow(EntityType<? extends Cow> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// The game's cow also starts from the animal defaults and sets movement speed; only max
		// health is set here.
		return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 10.0);
	}
}
