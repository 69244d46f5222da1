// Stand-in for Minecraft class net.minecraft.client.DeltaTracker: the partial tick of a frame.
package net.minecraft.client;

public record DeltaTracker(float partialTick) {}
