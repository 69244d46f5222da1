// Stand-in for Minecraft class net.minecraft.world.level.storage.ValueInput: reads entity save data from a JSON object.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public record ValueInput(JsonObject json) {
	public boolean getBooleanOr(String key, boolean fallback) {
		return json.has(key) ? json.get(key).getAsBoolean() : fallback;
	}

	public int getIntOr(String key, int fallback) {
		// A value of the wrong type makes Gson throw here; Minecraft returns the fallback instead.
		return json.has(key) ? json.get(key).getAsInt() : fallback;
	}

	public float getFloatOr(String key, float fallback) {
		return json.has(key) ? json.get(key).getAsFloat() : fallback;
	}

	public <T> Optional<T> read(String key, Codec<T> codec) {
		return json.has(key) ? Optional.of(codec.decode(json.get(key))) : Optional.empty();
	}
}
