/*
 * Surveys for oil in two ways, on the server only. Using the scanner on an oil source block runs
 * that source's initialize and prints a detailed chat readout. Using it in the air searches a box
 * around the player for the nearest oil source block entity and shows a short overlay with its
 * yield class, rounded distance and height band. Without a source, the overlay reports a nearby
 * seep or a miss. Each server path that reaches the end plays a sound, then calls
 * damageAndCooldown for one point of wear and the configured cooldown.
 */
package com.valmerio.oil.item;

import com.valmerio.oil.blockentity.OilSourceBlockEntity;
import com.valmerio.oil.config.ModConfigs;
import com.valmerio.oil.registry.ModBlocks;
import com.valmerio.oil.registry.ModSoundEvents;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SurveyScannerItem extends Item {
    public SurveyScannerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();

        // Any other block, or a use with no player, returns PASS so normal block interaction goes
        // ahead.
        if (!level.getBlockState(pos).is(ModBlocks.OIL_SOURCE.get()) || player == null) {
            return InteractionResult.PASS;
        }

        if (level instanceof ServerLevel serverLevel) {
            if (serverLevel.getBlockEntity(pos) instanceof OilSourceBlockEntity source) {
                // Runs before any getter is read, so the readout shows the source's values after
                // initialize with the server random.
                source.initialize(serverLevel.getRandom());
                player.sendSystemMessage(Component.translatable(
                        "message.valmerio_oil.survey.source_readout",
                        describeYield(source.getCurrentYieldMb()),
                        source.getCurrentYieldMb(),
                        source.getBaseYieldMb(),
                        source.getMinimumYieldMb(),
                        source.getExtractionCycles(),
                        source.getRichnessTier()
                ).withStyle(ChatFormatting.GOLD));
                serverLevel.playSound(null, pos, ModSoundEvents.SURVEY_SCANNER_ANALYZE.get(), SoundSource.PLAYERS, 0.75F, 1.0F);
                damageAndCooldown(serverLevel, player, context.getItemInHand());
                return InteractionResult.SUCCESS;
            }
            // The block matches but its block entity is not an OilSourceBlockEntity, so nothing
            // happens: no message, sound, wear or cooldown.
            return InteractionResult.PASS;
        }

        // The client only reports SUCCESS and does no work; the server branch above does the
        // reading.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        // The box reaches radius blocks each way horizontally, 32 below and 8 above the player's
        // block. With radius 16 that is 33 × 41 × 33 = 44,649 positions, and each one is queried
        // for a block entity.
        int radius = ModConfigs.SURVEY_RADIUS.get();
        BlockPos origin = player.blockPosition();
        // immutable is needed because betweenClosedStream reuses one mutable position. On equal
        // distances, min keeps the first source met in stream order.
        Optional<OilSourceBlockEntity> target = BlockPos.betweenClosedStream(
                        origin.offset(-radius, -32, -radius),
                        origin.offset(radius, 8, radius))
                .map(BlockPos::immutable)
                .map(serverLevel::getBlockEntity)
                .filter(OilSourceBlockEntity.class::isInstance)
                .map(OilSourceBlockEntity.class::cast)
                .min(Comparator.comparingDouble(candidate -> candidate.getBlockPos().distSqr(origin)));

        if (target.isPresent()) {
            OilSourceBlockEntity source = target.get();
            int yield = source.getCurrentYieldMb();
            // Straight-line distance rounded to whole blocks. Offsets of dx 3, dy -4, dz 0 give
            // distSqr 25 and range 5.
            int range = (int) Math.round(Math.sqrt(source.getBlockPos().distSqr(origin)));
            Component verticalBand = describeVerticalBand(origin, source.getBlockPos());
            player.sendOverlayMessage(Component.translatable(
                    "message.valmerio_oil.survey.hit",
                    describeYield(yield),
                    range,
                    verticalBand
            ).withStyle(ChatFormatting.GOLD));
        } else if (findNearbySeep(serverLevel, origin, radius).isPresent()) {
            // Reached only when the box held no source block entity. The seep search keeps the
            // same horizontal radius but spans just 4 blocks up and down.
            player.sendOverlayMessage(Component.translatable("message.valmerio_oil.survey.seep_only")
                    .withStyle(ChatFormatting.YELLOW));
        } else {
            player.sendOverlayMessage(Component.translatable("message.valmerio_oil.survey.miss")
                    .withStyle(ChatFormatting.GRAY));
        }

        // Sound, wear and cooldown apply on every air use, whether the scan hit, found a seep or
        // missed.
        serverLevel.playSound(null, player.blockPosition(), ModSoundEvents.SURVEY_SCANNER_SCAN.get(), SoundSource.PLAYERS, 0.65F, 1.0F);
        damageAndCooldown(serverLevel, player, stack);
        return InteractionResult.SUCCESS;
    }

    /**
     * Returns the nearest OIL_SEEP block position in the smaller box; the only caller checks just
     * whether one exists.
     */
    private static Optional<BlockPos> findNearbySeep(ServerLevel level, BlockPos origin, int radius) {
        return BlockPos.betweenClosedStream(origin.offset(-radius, -4, -radius), origin.offset(radius, 4, radius))
                .map(BlockPos::immutable)
                .filter(pos -> level.getBlockState(pos).is(ModBlocks.OIL_SEEP.get()))
                .min(Comparator.comparingDouble(pos -> pos.distSqr(origin)));
    }

    /**
     * A height difference within ±2 counts as level. A target 5 below gives deltaY -5 and the
     * "below" message with 5. One 3 above gives "above" with 3.
     */
    private static Component describeVerticalBand(BlockPos origin, BlockPos target) {
        int deltaY = target.getY() - origin.getY();
        if (Math.abs(deltaY) <= 2) {
            return Component.translatable("message.valmerio_oil.survey.level");
        }
        if (deltaY < 0) {
            return Component.translatable("message.valmerio_oil.survey.below", Math.abs(deltaY));
        }
        return Component.translatable("message.valmerio_oil.survey.above", deltaY);
    }

    /**
     * A yield of 220 or more is rich and 120 to 219 is moderate; anything lower, including 0 or
     * negative values, is thin. For example, 150 maps to moderate.
     */
    private static Component describeYield(int yield) {
        if (yield >= 220) {
            return Component.translatable("message.valmerio_oil.survey.rich");
        }
        if (yield >= 120) {
            return Component.translatable("message.valmerio_oil.survey.moderate");
        }
        return Component.translatable("message.valmerio_oil.survey.thin");
    }

    /**
     * Wear is only applied for a ServerPlayer, and the break callback adds no extra action. The
     * cooldown, in ticks from the config, applies to any player.
     */
    private void damageAndCooldown(ServerLevel level, Player player, ItemStack stack) {
        if (player instanceof ServerPlayer serverPlayer) {
            stack.hurtAndBreak(1, level, serverPlayer, item -> {
            });
        }
        player.getCooldowns().addCooldown(stack, ModConfigs.SURVEY_COOLDOWN.get());
    }
}
