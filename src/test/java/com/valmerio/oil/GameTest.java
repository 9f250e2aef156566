package com.valmerio.oil;

import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;

/** Boots the stand-in game once per JVM and gives each test a fresh world. */
public abstract class GameTest {
    protected IntegratedServer server;

    @BeforeEach
    void freshWorld() {
        if (!ModLoader.isLoaded()) {
            ModLoader.load(List.of());
        }
        server = IntegratedServer.get();
        server.newWorld(42L);
        server.login();
    }

    protected ServerLevel level() {
        return server.overworld();
    }

    protected ServerPlayer player() {
        return server.player();
    }

    protected void set(BlockPos pos, Block block) {
        level().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    protected void set(BlockPos pos, BlockState state) {
        level().setBlock(pos, state, Block.UPDATE_ALL);
    }

    protected BlockState state(BlockPos pos) {
        return level().getBlockState(pos);
    }

    @SuppressWarnings("unchecked")
    protected <T extends BlockEntity> T be(BlockPos pos) {
        return (T) level().getBlockEntity(pos);
    }

    protected void tick(int n) {
        server.tick(n);
    }

    protected void use(BlockPos pos, Direction face) {
        server.use(pos, face);
    }
}
