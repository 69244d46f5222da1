// Stand-in for Fabric API class net.fabricmc.fabric.api.networking.v1.PlayerLookup: the players that see an entity (here every other player in its level).
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerLookup {
	private PlayerLookup() {}

	public static Collection<ServerPlayer> tracking(Entity entity) {
		if (!(entity.level() instanceof ServerLevel level)) throw new IllegalArgumentException("Only supported on server levels");
		List<ServerPlayer> out = new ArrayList<>();
		for (ServerPlayer player : level.players()) {
			if (player != entity) out.add(player);
		}
		return out;
	}
}
