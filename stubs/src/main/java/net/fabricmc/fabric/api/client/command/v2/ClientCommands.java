// Stand-in for Fabric API class net.fabricmc.fabric.api.client.command.v2.ClientCommands: client command builders, plus the host's chat-line dispatch and tab completion.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClientCommands {
	private static CommandDispatcher<FabricClientCommandSource> dispatcher;

	private ClientCommands() {}

	public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** Host: the client command tree, built by firing the registration event on first use. */
	public static CommandDispatcher<FabricClientCommandSource> dispatcher() {
		if (dispatcher == null) {
			dispatcher = new CommandDispatcher<>();
			ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, Minecraft.getInstance().level.registryAccess());
		}
		return dispatcher;
	}

	/** Host: runs a command line typed in chat (leading '/' optional); returns the source with what it printed. */
	public static FabricClientCommandSource execute(String line) {
		FabricClientCommandSource source = new FabricClientCommandSource();
		try {
			dispatcher().execute(line.startsWith("/") ? line.substring(1) : line, source);
		} catch (CommandSyntaxException e) {
			source.sendError(Component.literal(e.getMessage()));
		}
		return source;
	}

	/** Host: tab completions for the last word of a partly typed command line (leading '/' optional). */
	public static List<String> complete(String line) {
		return dispatcher().getCompletionSuggestions(line.startsWith("/") ? line.substring(1) : line, new FabricClientCommandSource()).join().getList();
	}
}
