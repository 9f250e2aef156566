/*
 * Before every test, loads the mods if ModLoader reports them not loaded, takes the integrated
 * server, opens a world with seed 42 and logs a player in. The helpers are thin calls into that
 * server, its overworld and its player, so tests can place blocks, read states, tick and use items
 * without touching the server directly. Server config files go into a JUnit temporary folder and
 * are loaded from there at once.
 */
package com.valmerio.oil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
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
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the stand-in game once per JVM and gives each test a fresh world. */
public abstract class GameTest {
    protected IntegratedServer server;
    @TempDir
    Path runFolder;

    @BeforeEach
    void freshWorld() {
        if (!ModLoader.isLoaded()) {
            ModLoader.load(List.of());
        }
        server = IntegratedServer.get();
        // The same seed every time; the hazard test repeats it when it opens its own worlds.
        server.newWorld(42L);
        server.login();
    }

    // Reads a server config file as the game does; the next fresh world reads the defaults again
    protected void config(String toml) {
        try {
            // Creates serverconfig under the run folder when it is missing and overwrites the
            // whole file, so keys left out of toml are not kept from an earlier call.
            Files.writeString(Files.createDirectories(runFolder.resolve("serverconfig")).resolve("valmerio_oil-server.toml"), toml);
        } catch (IOException exception) {
            // Rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(exception);
        }
        ModConfig.loadServerConfigs(runFolder);
    }

    protected ServerLevel level() {
        return server.overworld();
    }

    protected ServerPlayer player() {
        return server.player();
    }

    protected void set(BlockPos pos, Block block) {
        // UPDATE_ALL notifies neighbours, so structures can react when a placed or removed block
        // changes them.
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
        // The cast is unchecked: a wrong T fails with ClassCastException where the result is
        // assigned, and a position with no block entity gives null.
        return (T) level().getBlockEntity(pos);
    }

    protected void tick(int n) {
        server.tick(n);
    }

    protected void use(BlockPos pos, Direction face) {
        server.use(pos, face);
    }
}
