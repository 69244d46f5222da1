// Stand-in for Minecraft class net.minecraft.network.syncher.EntityDataSerializer: the value type of a synced entity field (a tag only here).
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
