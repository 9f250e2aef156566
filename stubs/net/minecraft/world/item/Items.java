// Stand-in for Minecraft's Items (the real one is not served by any registry): the vanilla items the mod and the console use.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    /**
     * AIR here is a plain Item that is not tied to a block, unlike Minecraft, where it is an
     * AirItem made for the air block.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STONE = register("stone", properties -> new BlockItem(Blocks.STONE, properties), new Item.Properties());
    public static final Item SAND = register("sand", properties -> new BlockItem(Blocks.SAND, properties), new Item.Properties());
    public static final Item GRAVEL = register("gravel", properties -> new BlockItem(Blocks.GRAVEL, properties), new Item.Properties());
    public static final Item COAL = register("coal", Item::new, new Item.Properties());
    public static final Item CHARCOAL = register("charcoal", Item::new, new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", Item::new, new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", Item::new, new Item.Properties());
    public static final Item BUCKET = register("bucket", properties -> new BucketItem(Fluids.EMPTY, properties), new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", properties -> new BucketItem(Fluids.WATER, properties),
            new Item.Properties().craftRemainder(BUCKET).stacksTo(1));

    private Items() {
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
