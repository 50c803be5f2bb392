// Stand-in for Minecraft 1.16.5's Items: the vanilla items a session here uses.
package net.minecraft.item;

import net.minecraft.fluid.Fluids;

public final class Items {
    public static final Item BUCKET = new BucketItem("Bucket", Fluids.EMPTY);
    public static final Item WATER_BUCKET = new BucketItem("Water Bucket", Fluids.WATER);
    public static final Item LAVA_BUCKET = new BucketItem("Lava Bucket", Fluids.LAVA);
    public static final Item COBBLESTONE = new Item("Cobblestone", 64);

    private Items() {
    }
}
