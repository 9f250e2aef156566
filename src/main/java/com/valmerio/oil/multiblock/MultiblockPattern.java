/*
 * Describes a multiblock as block offsets, each paired with a block-state test. The Builder
 * collects them in order and build freezes a copy. matches then checks each offset relative to an
 * origin.
 */
package com.valmerio.oil.multiblock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class MultiblockPattern {
    private final List<Entry> entries;

    private MultiblockPattern(List<Entry> entries) {
        this.entries = entries;
    }

    public boolean matches(Level level, BlockPos origin) {
        for (Entry entry : entries) {
            BlockState state = level.getBlockState(origin.offset(entry.offset));
            // Returns at the first failing entry; a pattern with no entries matches any origin.
            if (!entry.matcher.test(state)) {
                return false;
            }
        }
        return true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder expect(BlockPos offset, Predicate<BlockState> matcher) {
            this.entries.add(new Entry(offset, matcher));
            return this;
        }

        public MultiblockPattern build() {
            // List.copyOf gives an unmodifiable copy, so later expect calls on the same builder do
            // not change a pattern already built.
            return new MultiblockPattern(List.copyOf(entries));
        }
    }

    private record Entry(BlockPos offset, Predicate<BlockState> matcher) {
    }
}
