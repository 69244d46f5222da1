// Stand-in for Fabric API class net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource: the client command source; records what it prints to chat.
package net.fabricmc.fabric.api.client.command.v2;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {
	/** Host records of the chat lines a command printed. */
	public final List<Component> feedback = new ArrayList<>();
	public final List<Component> errors = new ArrayList<>();

	public void sendFeedback(Component message) {
		feedback.add(message);
	}

	public void sendError(Component message) {
		errors.add(message);
	}

	public Minecraft getClient() {
		return Minecraft.getInstance();
	}
}
