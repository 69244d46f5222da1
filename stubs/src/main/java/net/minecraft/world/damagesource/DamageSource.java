// Stand-in for Minecraft class net.minecraft.world.damagesource.DamageSource: the kind of a hit and who dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final String msgId;
	private final Entity entity;

	public DamageSource(String msgId, Entity entity) {
		this.msgId = msgId;
		this.entity = entity;
	}

	public String getMsgId() {
		return msgId;
	}

	/** The attacker, or null. */
	public Entity getEntity() {
		return entity;
	}
}
