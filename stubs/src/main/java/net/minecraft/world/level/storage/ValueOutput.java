// Stand-in for Minecraft class net.minecraft.world.level.storage.ValueOutput: writes entity save data into a JSON object.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public record ValueOutput(JsonObject json) {
	public void putBoolean(String key, boolean value) {
		json.addProperty(key, value);
	}

	public void putInt(String key, int value) {
		json.addProperty(key, value);
	}

	public void putFloat(String key, float value) {
		json.addProperty(key, value);
	}

	public <T> void store(String key, Codec<T> codec, T value) {
		json.add(key, codec.encode(value));
	}
}
