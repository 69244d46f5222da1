// Stand-in for Minecraft class net.minecraft.network.syncher.EntityDataSerializers: the serializers the mod uses.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
	public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>();

	private EntityDataSerializers() {
	}
}
