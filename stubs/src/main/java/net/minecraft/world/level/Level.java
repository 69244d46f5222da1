// Stand-in for Minecraft class net.minecraft.world.level.Level: stores block states and entities, answers queries and ray casts, records sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
	/** Host: every sound played through playSound, in order. */
	public final List<PlayedSound> sounds = new ArrayList<>();
	private final boolean clientSide;
	private final List<Entity> entities = new ArrayList<>();
	/** Block states by column (x, z), then by y; unset cells are air. */
	private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
	/**
	 * The random is seeded with 0, so its rolls repeat from run to run, unlike Minecraft's level
	 * random, which is unseeded.
	 */
	private final RandomSource random = RandomSource.create(0L);
	private DamageSources damageSources;
	protected long gameTime;

	protected Level(boolean clientSide) {
		this.clientSide = clientSide;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	public long getGameTime() {
		return gameTime;
	}

	public RandomSource getRandom() {
		return random;
	}

	public RegistryAccess registryAccess() {
		return RegistryAccess.BUILT_IN;
	}

	public DamageSources damageSources() {
		if (damageSources == null) damageSources = new DamageSources();
		return damageSources;
	}

	/**
	 * This is always -64 here, unlike Minecraft, which takes the minimum height from the dimension
	 * type.
	 */
	public int getMinY() {
		return -64;
	}

	// ---- blocks ----

	private static long column(int x, int z) {
		return ((long) x << 32) | (z & 0xFFFFFFFFL);
	}

	public BlockState getBlockState(BlockPos pos) {
		TreeMap<Integer, BlockState> col = columns.get(column(pos.getX(), pos.getZ()));
		BlockState state = col == null ? null : col.get(pos.getY());
		return state == null ? Blocks.AIR.defaultBlockState() : state;
	}

	/**
	 * The flags are ignored: no neighbour updates, block entity handling or client sync happen,
	 * unlike Minecraft.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockState old = getBlockState(pos);
		if (state.isAir()) {
			TreeMap<Integer, BlockState> col = columns.get(column(pos.getX(), pos.getZ()));
			if (col != null) col.remove(pos.getY());
		} else {
			columns.computeIfAbsent(column(pos.getX(), pos.getZ()), k -> new TreeMap<>()).put(pos.getY(), state);
		}
		return !old.equals(state);
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		return setBlock(pos, state, 3);
	}

	/** One above the highest block in the column that the heightmap type counts, or getMinY() for an empty column. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		TreeMap<Integer, BlockState> col = columns.get(column(x, z));
		if (col != null) {
			for (Map.Entry<Integer, BlockState> e : col.descendingMap().entrySet()) {
				if (type.isOpaque(e.getValue())) return e.getKey() + 1;
			}
		}
		return getMinY();
	}

	/** Walks the ray block by block and stops at the first block with a collision shape. */
	public BlockHitResult clip(ClipContext context) {
		Vec3 from = context.getFrom();
		Vec3 to = context.getTo();
		double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
		int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
		int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
		double tx = boundary(from.x, x, dx), ty = boundary(from.y, y, dy), tz = boundary(from.z, z, dz);
		double stepTx = dx == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dx);
		double stepTy = dy == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dy);
		double stepTz = dz == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dz);
		double t = 0;
		Direction face = null;
		while (t <= 1) {
			BlockPos pos = new BlockPos(x, y, z);
			// Any block with a non-empty collision shape stops the ray at its cell boundary, as if
			// it were a full cube, unlike Minecraft, which clips against the shape itself and lets
			// the ray pass when it misses that shape.
			if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) {
				Vec3 hit = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
				return new BlockHitResult(hit, face == null ? Direction.UP : face, pos, face == null);
			}
			if (tx < ty && tx < tz) {
				t = tx;
				tx += stepTx;
				x += sx;
				face = sx > 0 ? Direction.WEST : Direction.EAST;
			} else if (ty < tz) {
				t = ty;
				ty += stepTy;
				y += sy;
				face = sy > 0 ? Direction.DOWN : Direction.UP;
			} else {
				t = tz;
				tz += stepTz;
				z += sz;
				face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
			}
		}
		return BlockHitResult.miss(to, face == null ? Direction.UP : face, BlockPos.containing(to));
	}

	/** Ray parameter at which the coordinate first crosses a block boundary. */
	private static double boundary(double start, int cell, double delta) {
		if (delta > 0) return (cell + 1 - start) / delta;
		if (delta < 0) return (start - cell) / -delta;
		return Double.POSITIVE_INFINITY;
	}

	// ---- entities ----

	/** Host: the live entity list. */
	public List<Entity> getEntities() {
		return entities;
	}

	public boolean addFreshEntity(Entity entity) {
		if (entities.contains(entity)) return false;
		entities.add(entity);
		return true;
	}

	public Entity getEntity(int id) {
		for (Entity e : entities) {
			if (e.getId() == id) return e;
		}
		return null;
	}

	public Entity getEntity(UUID uuid) {
		for (Entity e : entities) {
			if (e.getUUID().equals(uuid)) return e;
		}
		return null;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> out = new ArrayList<>();
		for (Entity e : List.copyOf(entities)) {
			if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
				out.add(type.cast(e));
			}
		}
		return out;
	}

	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
		List<Entity> out = getEntitiesOfClass(Entity.class, box, filter);
		out.remove(except);
		return out;
	}

	/** Host: advances the clock, ticks every entity once and drops the removed ones. */
	public void tick() {
		gameTime++;
		for (Entity e : List.copyOf(entities)) {
			if (!e.isRemoved()) e.tick();
		}
		entities.removeIf(Entity::isRemoved);
	}

	// ---- sounds ----

	public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		sounds.add(new PlayedSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch));
	}

	public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public enum ExplosionInteraction {
		NONE,
		MOB
	}
}
