// Stand-in for Minecraft's ContainerData (the real one is not served by any registry): indexed int values a menu syncs.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
