// Stand-in for Minecraft class net.minecraft.server.MinecraftServer: the integrated server with one level, its players and a task queue.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.data.worldgen.features.FeatureUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	private final List<Runnable> tasks = new ArrayList<>();
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final PlayerList playerList = new PlayerList(this);
	private final ServerLevel level;
	private int tickCount;
	private boolean onServerThread;

	public MinecraftServer() {
		FeatureUtils.bootstrap();
		this.level = new ServerLevel(this);
	}

	/** Host: the one level. */
	public ServerLevel overworld() {
		return level;
	}

	/** Runs queued tasks, ticks the level, then fires END_SERVER_TICK. */
	public void tickServer() {
		onServerThread = true;
		try {
			List<Runnable> queued = List.copyOf(tasks);
			tasks.clear();
			queued.forEach(Runnable::run);
			tickCount++;
			level.tick();
			ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
		} finally {
			onServerThread = false;
		}
	}

	public int getTickCount() {
		return tickCount;
	}

	/** Runs now when called during a server tick, otherwise at the start of the next tick. */
	public void execute(Runnable task) {
		if (onServerThread) task.run();
		else tasks.add(task);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public ServerAdvancementManager getAdvancements() {
		return advancements;
	}
}
