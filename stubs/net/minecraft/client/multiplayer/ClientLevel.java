// Stand-in for Minecraft's ClientLevel (the real one is not served by any registry): the client's mirror of the server level.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.storage.TagValueInput;

public class ClientLevel extends Level {
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public ClientLevel(RandomSource random, Holder<Biome> biome) {
        super(true, random, biome);
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    // A block change from the server: the state, then the block entity's update tag when it has one
    public void handleBlockUpdate(BlockPos pos, BlockState state, @Nullable CompoundTag updateTag) {
        setBlock(pos, state, Block.UPDATE_CLIENTS);
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null && updateTag != null) {
            blockEntity.handleUpdateTag(TagValueInput.create(updateTag), registryAccess());
        }
    }

    // The client hears the sounds its own player makes
    @Override
    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (player != null && player == Minecraft.getInstance().player) {
            printSound(sound, x, y, z);
        }
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        printSound(sound, x, y, z);
    }

    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }
}
