// Stand-in for Minecraft 1.16.5's Fluids: the vanilla fluids.
package net.minecraft.fluid;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", "Empty");
    public static final Fluid WATER = new Fluid("water", "Water");
    public static final Fluid LAVA = new Fluid("lava", "Lava");

    private Fluids() {
    }
}
