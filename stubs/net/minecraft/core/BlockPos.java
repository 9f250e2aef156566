// Stand-in for Minecraft's BlockPos (the real one is not served by any registry): an immutable block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Unlike Minecraft's BlockPos, this one does not extend Vec3i, so it cannot be passed where a
 * Vec3i is expected.
 */
public class BlockPos implements Comparable<BlockPos> {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos offset(BlockPos other) {
        return offset(other.x, other.y, other.z);
    }

    public BlockPos relative(Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }

    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int distance) {
        return offset(0, distance, 0);
    }

    public BlockPos below() {
        return below(1);
    }

    public BlockPos below(int distance) {
        return offset(0, -distance, 0);
    }

    public BlockPos north() {
        return offset(0, 0, -1);
    }

    public BlockPos south() {
        return offset(0, 0, 1);
    }

    public BlockPos west() {
        return offset(-1, 0, 0);
    }

    public BlockPos east() {
        return offset(1, 0, 0);
    }

    public BlockPos atY(int newY) {
        return new BlockPos(x, newY, z);
    }

    public BlockPos immutable() {
        return this;
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public long asLong() {
        long mask = (1L << XZ_BITS) - 1L;
        return ((x & mask) << (XZ_BITS + Y_BITS)) | ((z & mask) << Y_BITS) | (y & ((1L << Y_BITS) - 1L));
    }

    public static BlockPos of(long packed) {
        int x = (int) (packed << 64 - XZ_BITS - XZ_BITS - Y_BITS >> 64 - XZ_BITS);
        int y = (int) (packed << 64 - Y_BITS >> 64 - Y_BITS);
        int z = (int) (packed << 64 - XZ_BITS - Y_BITS >> 64 - XZ_BITS);
        return new BlockPos(x, y, z);
    }

    /**
     * Minecraft's version walks the box lazily and reuses one mutable position. This one builds a
     * full list of new immutable positions up front, so a 100 by 100 by 100 box holds a million
     * objects at once.
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        List<BlockPos> positions = new ArrayList<>();
        for (int px = Math.min(a.x, b.x); px <= Math.max(a.x, b.x); px++) {
            for (int py = Math.min(a.y, b.y); py <= Math.max(a.y, b.y); py++) {
                for (int pz = Math.min(a.z, b.z); pz <= Math.max(a.z, b.z); pz++) {
                    positions.add(new BlockPos(px, py, pz));
                }
            }
        }
        return positions;
    }

    public static Stream<BlockPos> betweenClosedStream(BlockPos a, BlockPos b) {
        return ((List<BlockPos>) betweenClosed(a, b)).stream();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && x == pos.x && y == pos.y && z == pos.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(BlockPos other) {
        if (y != other.y) {
            return Integer.compare(y, other.y);
        }
        return z != other.z ? Integer.compare(z, other.z) : Integer.compare(x, other.x);
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
