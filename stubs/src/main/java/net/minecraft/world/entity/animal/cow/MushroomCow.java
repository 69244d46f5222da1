// Stand-in for Minecraft class net.minecraft.world.entity.animal.cow.MushroomCow: the mooshroom, red or brown.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MushroomCow extends AgeableMob {
	public MushroomCow(EntityType<? extends MushroomCow> type, Level level) {
		super(type, level);
	}

	public enum Variant {
		RED,
		BROWN
	}
}
