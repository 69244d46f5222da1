// Stand-in for Minecraft class net.minecraft.world.damagesource.DamageSources: makes the damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
	public DamageSource generic() {
		return new DamageSource("generic", null);
	}

	public DamageSource playerAttack(Player player) {
		return new DamageSource("player", player);
	}

	public DamageSource sonicBoom(Entity attacker) {
		return new DamageSource("sonic_boom", attacker);
	}
}
