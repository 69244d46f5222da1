// Stand-in for Minecraft class net.minecraft.sounds.SoundSource: the volume category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
	MASTER, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, UI
}
