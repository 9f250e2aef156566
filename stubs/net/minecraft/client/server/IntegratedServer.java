// Stand-in for Minecraft's IntegratedServer (the real one is not served by any registry): the single-player world, its server tick and the client mirror.
package net.minecraft.client.server;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class IntegratedServer extends MinecraftServer {
    private static IntegratedServer instance;

    private long seed;
    private Biome biome;
    private ServerLevel level;
    private ServerPlayer player;
    private ClientLevel clientLevel;
    private LocalPlayer localPlayer;

    /**
     * Lazily makes one shared server and hands it to every caller; Minecraft's IntegratedServer
     * has no such static accessor and is built by the client when a single-player world opens.
     */
    public static synchronized IntegratedServer get() {
        if (instance == null) {
            instance = new IntegratedServer();
        }
        return instance;
    }

    @Override
    public ServerLevel overworld() {
        return level;
    }

    public ServerPlayer player() {
        return player;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public LocalPlayer localPlayer() {
        return localPlayer;
    }

    public Biome biome() {
        return biome;
    }

    public long getGameTime() {
        return level.getGameTime();
    }

    // A fresh empty world with a new player at 0.5 65 0.5 in survival; the player joins with login()
    public void newWorld(long seed) {
        if (player != null) {
            player.closeContainer();
        }
        ModConfig.loadServerConfigs(Path.of(""));
        TicketController.clearAll();
        this.seed = seed;
        biome = new Biome();
        level = new ServerLevel(this, RandomSource.create(seed), biome.holder());
        player = new ServerPlayer(level);
        player.setPos(0.5D, 65.0D, 0.5D);
        level.addFreshEntity(player);
        connectClient();
    }

    // The player joining: mods hear PlayerLoggedInEvent
    public void login() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        syncLocalPlayer();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    // One game tick: the server level, the open menu, then the client mirror and client tick
    public void tick() {
        // One call steps the server level and then runs the client's tick on the same thread, so
        // the two stay in lockstep; in Minecraft the integrated server ticks on a thread of its
        // own, apart from the client.
        level.tick();
        if (player.containerMenu != player.inventoryMenu && !player.containerMenu.stillValid(player)) {
            player.closeContainer();
        }
        syncLocalPlayer();
        if (player.containerMenu != player.inventoryMenu && localPlayer.containerMenu.containerId == player.containerMenu.containerId) {
            // The client menu is updated by copying from the server menu directly, where Minecraft
            // sends container content packets.
            player.containerMenu.syncTo(localPlayer.containerMenu);
        }
        flushToClient();
        clientLevel.setGameTime(level.getGameTime());
        clientLevel.tickBlockEntities();
        Minecraft.getInstance().tick();
    }

    // Saves every block entity, then loads the blocks and block entities into a fresh level (as quitting and loading the world)
    public void reload() {
        // Nothing here touches disk: the copied world stays in memory, where Minecraft writes
        // region files and reads them back.
        player.closeContainer();
        ServerLevel old = level;
        ServerLevel fresh = new ServerLevel(this, RandomSource.create(seed ^ old.getGameTime()), biome.holder());
        fresh.setGameTime(old.getGameTime());
        for (LevelChunk chunk : old.getChunkSource().getLoadedChunks()) {
            chunk.forEachBlock((pos, state) -> fresh.getChunkAt(pos).setBlockState(pos, state));
        }
        for (LevelChunk chunk : old.getChunkSource().getLoadedChunks()) {
            for (BlockEntity saved : chunk.getBlockEntities().values()) {
                CompoundTag tag = saved.saveWithoutMetadata(old.registryAccess());
                BlockState state = fresh.getBlockState(saved.getBlockPos());
                if (state.getBlock() instanceof EntityBlock entityBlock) {
                    BlockEntity loaded = entityBlock.newBlockEntity(saved.getBlockPos(), state);
                    if (loaded != null) {
                        loaded.loadWithComponents(TagValueInput.create(tag));
                        fresh.setBlockEntity(loaded);
                    }
                }
            }
        }
        for (ServerLevel.ScheduledTick tick : old.getScheduledTicks()) {
            int delay = (int) (tick.triggerTick() - old.getGameTime());
            if (tick.type() instanceof Block block) {
                fresh.scheduleTick(tick.pos(), block, delay);
            } else {
                fresh.scheduleTick(tick.pos(), (Fluid) tick.type(), delay);
            }
        }
        // Entities, the player included, move over as the same objects instead of being saved and
        // loaded again as in Minecraft, so their fields carry over unchanged.
        for (Entity entity : old.getEntities()) {
            entity.setLevel(fresh);
            fresh.getEntities().add(entity);
        }
        level = fresh;
        ModConfig.loadServerConfigs(Path.of(""));
        connectClient();
        TicketController.validateAll(fresh);
    }

    // A new client level holding the whole server level, with the local player in it
    private void connectClient() {
        clientLevel = new ClientLevel(RandomSource.create(seed + 1L), biome.holder());
        clientLevel.setGameTime(level.getGameTime());
        localPlayer = new LocalPlayer(clientLevel);
        clientLevel.addFreshEntity(localPlayer);
        for (LevelChunk chunk : level.getChunkSource().getLoadedChunks()) {
            chunk.forEachBlock((pos, state) -> mirror(pos, true));
        }
        level.takeChangedForClient();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = clientLevel;
        minecraft.player = localPlayer;
        minecraft.gameMode = new MultiPlayerGameMode();
        minecraft.screen = null;
        syncLocalPlayer();
    }

    private void flushToClient() {
        for (BlockPos pos : level.takeChangedForClient()) {
            mirror(pos, false);
        }
    }

    // A chunk the client receives carries each block entity's update tag; a later change, its update packet if it has one
    private void mirror(BlockPos pos, boolean chunkLoad) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        CompoundTag tag = blockEntity == null ? null : chunkLoad ? blockEntity.getUpdateTag(level.registryAccess())
                : blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet ? packet.getTag() : null;
        clientLevel.handleBlockUpdate(pos, level.getBlockState(pos), tag);
    }

    private void syncLocalPlayer() {
        localPlayer.copyStateFrom(player);
    }

    // The server opened a menu: the client makes its own from the menu type and the extra data, then the screen
    public void openClientMenu(AbstractContainerMenu serverMenu, Component title, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        syncLocalPlayer();
        // The extra data goes through an in-memory buffer and the client menu is made here at
        // once, with no open-screen packet between server and client as in Minecraft.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
        extraDataWriter.accept(buffer);
        AbstractContainerMenu clientMenu = serverMenu.getType().create(serverMenu.containerId, localPlayer.getInventory(), buffer);
        localPlayer.containerMenu = clientMenu;
        serverMenu.syncTo(clientMenu);
        MenuScreens.create(serverMenu.getType(), clientMenu, localPlayer.getInventory(), title);
    }

    // The client clicked a slot of its open menu: the server menu runs the click, then the client menu and player catch up
    public void clickSlot(int containerId, int slotIndex, boolean quickMove) {
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotIndex, quickMove, player);
            syncLocalPlayer();
            player.containerMenu.syncTo(localPlayer.containerMenu);
        }
    }

    public void closeClientMenu() {
        localPlayer.closeContainer();
    }

    // Right-click with the held item, in vanilla's order, on the client first and then on the server
    public InteractionResult use(@Nullable BlockPos pos, Direction face) {
        // Only the main hand is tried; Minecraft's client also tries the off hand when the main
        // hand's use passes.
        syncLocalPlayer();
        flushToClient();
        ItemStack held = player.getMainHandItem();
        boolean coolingDown = !held.isEmpty() && player.getCooldowns().isOnCooldown(held);
        if (pos != null) {
            InteractionResult client = useOnBlock(localPlayer, pos, face, coolingDown);
            InteractionResult server = useOnBlock(player, pos, face, coolingDown);
            if (client.consumesAction() || client == InteractionResult.FAIL || held.isEmpty() && server.consumesAction()) {
                syncLocalPlayer();
                flushToClient();
                return server;
            }
        }
        InteractionResult result = InteractionResult.PASS;
        if (!coolingDown) {
            useItem(localPlayer);
            result = useItem(player);
        }
        syncLocalPlayer();
        flushToClient();
        return result;
    }

    // The block's useItemOn, then useWithoutItem, then the item's useOn, each only while the one before passed
    private static InteractionResult useOnBlock(Player player, BlockPos pos, Direction face, boolean coolingDown) {
        Level level = player.level();
        Vec3 hit = new Vec3(pos.getX() + 0.5D + face.getStepX() * 0.5D, pos.getY() + 0.5D + face.getStepY() * 0.5D,
                pos.getZ() + 0.5D + face.getStepZ() * 0.5D);
        BlockHitResult hitResult = new BlockHitResult(hit, face, pos, false);
        BlockState state = level.getBlockState(pos);
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        InteractionResult result = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hitResult);
        if (result.consumesAction()) {
            return result;
        }
        if (result == InteractionResult.TRY_WITH_EMPTY_HAND) {
            InteractionResult withoutItem = state.useWithoutItem(level, player, hitResult);
            if (withoutItem.consumesAction()) {
                return withoutItem;
            }
        }
        if (stack.isEmpty() || coolingDown) {
            return InteractionResult.PASS;
        }
        return stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hitResult));
    }

    private static InteractionResult useItem(Player player) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    // `data`: the block state and the block entity's saved data
    public String describeBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity == null ? state.toString() : state + " " + blockEntity.saveWithoutMetadata(level.registryAccess());
    }
}
