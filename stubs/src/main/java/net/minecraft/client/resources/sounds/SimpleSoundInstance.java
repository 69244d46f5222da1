// Stand-in for Minecraft class net.minecraft.client.resources.sounds.SimpleSoundInstance: a plain client sound (UI sounds).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float volume, float pitch) implements SoundInstance {
	public static SimpleSoundInstance forUI(SoundEvent sound, float volume) {
		return new SimpleSoundInstance(sound, volume, 1.0F);
	}
}
