// Stand-in for Minecraft class net.minecraft.world.entity.Entity: a thing in a level with position, motion, box, attachments, synched data and components.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private static int nextId = 1;

	private final int id = nextId++;
	private final EntityType<?> type;
	private Level level;
	private UUID uuid = UUID.randomUUID();
	private double x, y, z;
	public double xo, yo, zo;
	private float yRot, xRot;
	public float yRotO, xRotO;
	private Vec3 deltaMovement = Vec3.ZERO;
	public boolean noPhysics;
	private boolean noGravity;
	private RemovalReason removalReason;
	private Component customName;
	private boolean customNameVisible;
	protected final SynchedEntityData entityData;
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
		defineSynchedData(builder);
		this.entityData = builder.build();
	}

	protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

	protected abstract void readAdditionalSaveData(ValueInput input);

	protected abstract void addAdditionalSaveData(ValueOutput output);

	/** Host: writes the uuid, the persistent attachments (keyed by their id) and the entity's own data. */
	public void saveWithoutId(ValueOutput output) {
		// Unlike the game, which also writes position, motion, rotation and the custom name here,
		// this stub saves only the uuid, the persistent attachments and the subclass data, so
		// after load those others keep their defaults.
		output.store("UUID", UUIDUtil.CODEC, uuid);
		attachments.forEach((type, value) -> store(output, type, value));
		addAdditionalSaveData(output);
	}

	@SuppressWarnings("unchecked")
	private static <A> void store(ValueOutput output, AttachmentType<A> type, Object value) {
		if (type.persistenceCodec() != null) output.store(type.identifier().toString(), type.persistenceCodec(), (A) value);
	}

	/** Host: reads back what {@link #saveWithoutId} wrote. */
	public void load(ValueInput input) {
		input.read("UUID", UUIDUtil.CODEC).ifPresent(u -> uuid = u);
		for (AttachmentType<?> type : AttachmentRegistry.TYPES) {
			if (type.persistenceCodec() != null) input.read(type.identifier().toString(), type.persistenceCodec()).ifPresent(v -> attachments.put(type, v));
		}
		readAdditionalSaveData(input);
	}

	/** Stores the old position, then moves by the delta movement under gravity, landing on solid blocks. */
	public void tick() {
		xo = x;
		yo = y;
		zo = z;
		xRotO = xRot;
		yRotO = yRot;
		// Players are moved by their client, never by server physics.
		if (noPhysics || this instanceof Player) return;
		Vec3 v = noGravity ? deltaMovement : deltaMovement.add(0, -getDefaultGravity(), 0);
		double ny = y + v.y;
		BlockPos feet = BlockPos.containing(x + v.x, ny, z + v.z);
		// The game collides the whole bounding box in every direction through move(); this stub
		// tests only the one block that contains the new feet position, and only while falling, so
		// walls and ceilings never stop the entity.
		if (v.y < 0 && !level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()) {
			ny = feet.getY() + 1;
			v = new Vec3(v.x, 0, v.z);
		}
		setPos(x + v.x, ny, z + v.z);
		deltaMovement = v.scale(0.98);
	}

	protected double getDefaultGravity() {
		// The game's base Entity has no gravity (0) and item entities set 0.04 themselves; here
		// every entity that does not override this falls at 0.04.
		return 0.04;
	}

	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		return false;
	}

	public int getId() {
		return id;
	}

	public UUID getUUID() {
		return uuid;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Places the entity and sets its old position too, so it does not interpolate from elsewhere. */
	public void snapTo(double x, double y, double z) {
		setPos(x, y, z);
		xo = x;
		yo = y;
		zo = z;
	}

	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		snapTo(x, y, z);
		setYRot(yRot);
		setXRot(xRot);
		yRotO = this.yRot;
		xRotO = this.xRot;
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 deltaMovement) {
		this.deltaMovement = deltaMovement;
	}

	public void setNoGravity(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public float getBbWidth() {
		return type.getWidth();
	}

	public float getBbHeight() {
		return type.getHeight();
	}

	public AABB getBoundingBox() {
		double w = getBbWidth() / 2.0;
		return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
	}

	protected float getEyeHeight() {
		return getBbHeight() * 0.85f;
	}

	public Vec3 getEyePosition() {
		return new Vec3(x, y + getEyeHeight(), z);
	}

	/** Unit view vector: yaw 0 looks along +Z, yaw 90 along -X, positive pitch looks down. */
	public Vec3 getLookAngle() {
		double pitch = Math.toRadians(xRot);
		double yaw = Math.toRadians(-yRot);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	/** The horizontal direction the entity faces. */
	public Direction getDirection() {
		Direction[] byQuarter = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
		return byQuarter[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
	}

	public double distanceToSqr(double x, double y, double z) {
		double dx = this.x - x, dy = this.y - y, dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceToSqr(Vec3 pos) {
		return distanceToSqr(pos.x, pos.y, pos.z);
	}

	public Component getName() {
		// The game names an entity by its type's translated description; this stub gives the
		// literal registry path, such as cow.
		return customName != null ? customName : Component.literal(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath());
	}

	public void setCustomName(Component customName) {
		this.customName = customName;
	}

	public boolean isCustomNameVisible() {
		return customNameVisible;
	}

	public void setCustomNameVisible(boolean visible) {
		this.customNameVisible = visible;
	}

	public boolean isPickable() {
		return false;
	}

	public boolean isPushable() {
		return false;
	}

	public boolean isSpectator() {
		return false;
	}

	public boolean isAlive() {
		return !isRemoved();
	}

	public boolean isRemoved() {
		return removalReason != null;
	}

	public void remove(RemovalReason reason) {
		if (removalReason == null) removalReason = reason;
	}

	public void discard() {
		remove(RemovalReason.DISCARDED);
	}

	// Fabric's attachment API, which the game gets through an injected interface.
	@SuppressWarnings("unchecked")
	public <A> A getAttached(AttachmentType<A> type) {
		return (A) attachments.get(type);
	}

	public <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
		A value = getAttached(type);
		return value != null ? value : defaultValue;
	}

	public <A> A getAttachedOrCreate(AttachmentType<A> type) {
		A value = getAttached(type);
		if (value == null && type.initializer() != null) setAttached(type, value = type.initializer().get());
		return value;
	}

	@SuppressWarnings("unchecked")
	public <A> A setAttached(AttachmentType<A> type, A value) {
		return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
	}

	public boolean hasAttached(AttachmentType<?> type) {
		return attachments.containsKey(type);
	}

	public <A> A removeAttached(AttachmentType<A> type) {
		return setAttached(type, null);
	}

	// Data components set on the entity (for example a cow's variant).
	public <T> void setComponent(DataComponentType<T> type, T value) {
		components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		return (T) components.get(type);
	}

	public enum RemovalReason {
		KILLED,
		DISCARDED
	}
}
