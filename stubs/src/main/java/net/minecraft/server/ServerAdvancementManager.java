// Stand-in for Minecraft class net.minecraft.server.ServerAdvancementManager: advancements read from data/<ns>/advancement/<path>.json on the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
	private final Map<Identifier, AdvancementHolder> loaded = new HashMap<>();

	/** The advancement with this id, or null when no such JSON exists. */
	public AdvancementHolder get(Identifier id) {
		// Reads the JSON from the classpath on first lookup and caches the result, a null
		// included; Minecraft instead loads every advancement from data packs on reload.
		if (!loaded.containsKey(id)) loaded.put(id, load(id));
		return loaded.get(id);
	}

	private static AdvancementHolder load(Identifier id) {
		String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
		try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) return null;
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				Set<String> criteria = new LinkedHashSet<>();
				if (json.has("criteria")) criteria.addAll(json.getAsJsonObject("criteria").keySet());
				return new AdvancementHolder(id, Set.copyOf(criteria));
			}
		} catch (Exception e) {
			throw new IllegalStateException("Bad advancement " + path, e);
		}
	}
}
