// Stand-in for Minecraft's client launcher entry point: loads the mods as FML would, opens a single-player world and runs a console on standard input.
package net.minecraft.client.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.resource.ResourceStack;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class Main {
    private static final PrintStream OUT = System.out;

    private Main() {
    }

    /**
     * Unlike Minecraft's launcher, which reads launch options and starts the game window and its
     * loop, this stub passes its arguments to ModLoader.load, makes a world with newWorld(0L) and
     * logs the player in. It then sends each non-blank line of standard input that does not start
     * with # to run. An exception from one command is printed, and reading goes on until input
     * ends.
     */
    public static void main(String[] args) throws Exception {
        ModLoader.load(Arrays.asList(args));
        IntegratedServer server = IntegratedServer.get();
        server.newWorld(0L);
        server.login();
        OUT.println("World ready. Type commands, one a line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            OUT.println("> " + line);
            try {
                run(server, line.split("\\s+"));
            } catch (RuntimeException | java.io.IOException exception) {
                OUT.println("error: " + exception);
            }
        }
    }

    /**
     * Minecraft's Main has no counterpart to this method. The lower-cased first word picks the
     * command and the later words are its arguments by position: for "fill 0 0 0 2 1 0 stone",
     * a[1..3] and a[4..6] are the corners and a[7] the state, giving 6 blocks. A missing argument
     * throws ArrayIndexOutOfBoundsException, which main prints.
     */
    public static void run(IntegratedServer server, String[] a) throws java.io.IOException {
        ServerLevel level = server.overworld();
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "setblock" -> {
                level.setBlock(pos(a, 1), BlockState.parse(a[4]), 3);
                OUT.println("Changed the block at " + pos(a, 1).toShortString());
            }
            case "fill" -> {
                BlockPos from = pos(a, 1);
                BlockPos to = pos(a, 4);
                BlockState state = BlockState.parse(a[7]);
                int count = 0;
                for (BlockPos p : BlockPos.betweenClosed(from, to)) {
                    level.setBlock(p.immutable(), state, 3);
                    count++;
                }
                OUT.println("Successfully filled " + count + " block(s)");
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                server.tick(n);
                OUT.println("Ticked " + n + " (game time " + server.getGameTime() + ")");
            }
            case "tp" -> {
                server.player().setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                OUT.println("Teleported to " + a[1] + " " + a[2] + " " + a[3]);
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(id(a[1]));
                if (item == null) {
                    OUT.println("Unknown item " + a[1]);
                    return;
                }
                ItemStack stack = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                int count = stack.getCount();
                server.player().getInventory().add(stack);
                OUT.println("Gave " + count + " [" + a[1] + "]");
            }
            case "motion" -> {
                server.player().setDeltaMovement(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                OUT.println("Player motion " + server.player().getDeltaMovement());
            }
            case "select" -> {
                server.player().getInventory().setSelectedSlot(Integer.parseInt(a[1]));
                OUT.println("Selected slot " + a[1]);
            }
            case "creative" -> creative();
            case "inventory" -> {
                Inventory inventory = server.player().getInventory();
                for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                    ItemStack stack = inventory.getItem(slot);
                    if (!stack.isEmpty()) {
                        OUT.println((slot == inventory.getSelectedSlot() ? "* " : "  ") + slot + ": " + describe(stack));
                    }
                }
            }
            case "use" -> {
                BlockPos pos = a.length >= 4 ? pos(a, 1) : null;
                Direction face = a.length >= 5 ? Direction.byName(a[4]) : Direction.UP;
                OUT.println("Use: " + server.use(pos, face));
            }
            case "data" -> OUT.println(a[1].equals("@s") ? "Player at " + server.player().position() + ", motion "
                    + server.player().getDeltaMovement() + ", effects "
                    + server.player().getActiveEffects() : server.describeBlock(pos(a, 1)));
            case "place" -> placeFeature(level, id(a[2]), pos(a, 3));
            case "biome" -> {
                for (String tag : List.copyOf(server.biome().getTags())) {
                    server.biome().removeTag(tag);
                }
                for (int i = 2; i < a.length; i++) {
                    server.biome().addTag(a[i].startsWith("#") ? a[i].substring(1) : a[i]);
                }
                OUT.println("Biome tags: " + server.biome().getTags());
            }
            case "insert" -> {
                ResourceHandler<FluidResource> handler = level.getCapability(Capabilities.Fluid.BLOCK, pos(a, 1), Direction.byName(a[4]));
                Fluid fluid = BuiltInRegistries.FLUID.getValue(id(a[5]));
                if (handler == null || fluid == null) {
                    OUT.println("No fluid handler on that side");
                    return;
                }
                try (Transaction tx = Transaction.openRoot()) {
                    int inserted = handler.insert(FluidResource.of(fluid), Integer.parseInt(a[6]), tx);
                    tx.commit();
                    OUT.println("Inserted " + inserted + " mB of " + a[5]);
                }
            }
            case "extract" -> {
                ResourceHandler<FluidResource> handler = level.getCapability(Capabilities.Fluid.BLOCK, pos(a, 1), Direction.byName(a[4]));
                if (handler == null) {
                    OUT.println("No fluid handler on that side");
                    return;
                }
                try (Transaction tx = Transaction.openRoot()) {
                    ResourceStack<FluidResource> moved = ResourceHandlerUtil.extractFirst(handler, resource -> true, Integer.parseInt(a[5]), tx);
                    tx.commit();
                    OUT.println(moved == null ? "Extracted nothing"
                            : "Extracted " + moved.amount() + " mB of " + BuiltInRegistries.FLUID.getKey(moved.resource().getFluid()));
                }
            }
            case "energy" -> {
                EnergyHandler handler = level.getCapability(Capabilities.Energy.BLOCK, pos(a, 1), Direction.byName(a[4]));
                if (handler == null) {
                    OUT.println("No energy handler on that side");
                    return;
                }
                try (Transaction tx = Transaction.openRoot()) {
                    int inserted = handler.insert(Integer.parseInt(a[5]), tx);
                    tx.commit();
                    OUT.println("Inserted " + inserted + " FE (" + handler.getAmountAsInt() + "/" + handler.getCapacityAsInt() + ")");
                }
            }
            case "screen" -> {
                if (Minecraft.getInstance().screen == null) {
                    OUT.println("No screen is open");
                    return;
                }
                int mouseX = a.length > 3 ? Integer.parseInt(a[2]) : -1;
                int mouseY = a.length > 3 ? Integer.parseInt(a[3]) : -1;
                Minecraft.getInstance().saveScreenshot(Path.of(a[1]), mouseX, mouseY);
                OUT.println("Saved " + Minecraft.getInstance().screen.getClass().getSimpleName() + " to " + a[1]);
            }
            case "click" -> OUT.println(Minecraft.getInstance().click(Integer.parseInt(a[1]), Integer.parseInt(a[2]),
                    a.length > 3 && a[3].equals("shift")) ? "Clicked" : "Nothing there");
            case "close" -> {
                Minecraft.getInstance().setScreen(null);
                OUT.println("Closed the screen");
            }
            case "render" -> BlockEntityRenderers.renderAt(pos(a, 1)).forEach(OUT::println);
            case "forceload" -> {
                List<String> forced = TicketController.describeForced(level);
                OUT.println(forced.isEmpty() ? "No chunks are force loaded" : forced.size() + " forced chunk ticket(s):");
                forced.forEach(OUT::println);
            }
            case "reload" -> {
                server.reload();
                OUT.println("Saved the world and loaded it again");
            }
            case "login" -> {
                server.login();
                OUT.println("The player joined");
            }
            default -> OUT.println("Unknown command " + a[0]);
        }
    }

    private static void creative() {
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            OUT.println(tab.getDisplayName().getString() + ":");
            tab.getDisplayItems().forEach(stack -> OUT.println("  " + describe(stack)));
        }
    }

    private static void placeFeature(ServerLevel level, Identifier id, BlockPos origin) throws java.io.IOException {
        String path = "data/" + id.getNamespace() + "/worldgen/configured_feature/" + id.getPath() + ".json";
        InputStream stream = Main.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            OUT.println("Unknown configured feature " + id);
            return;
        }
        JsonObject json;
        try (stream) {
            json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        placeFeature(level, BuiltInRegistries.FEATURE.getValue(id(json.get("type").getAsString())), json, origin);
    }

    @SuppressWarnings("unchecked")
    private static <FC extends FeatureConfiguration> void placeFeature(ServerLevel level, Feature<?> raw, JsonObject json, BlockPos origin) {
        Feature<FC> feature = (Feature<FC>) raw;
        FC config = feature.configCodec().parse(json.has("config") ? json.get("config") : new JsonObject()).getOrThrow();
        boolean placed = feature.place(config, level, level.getRandom(), origin);
        OUT.println(placed ? "Placed feature at " + origin.toShortString() : "Failed to place feature");
    }

    private static String describe(ItemStack stack) {
        String text = stack.getCount() + " x " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " (" + stack.getHoverName().getString() + ")";
        return stack.isDamageableItem() ? text + " durability " + (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage() : text;
    }

    private static Identifier id(String text) {
        return Identifier.parse(text);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }
}
