// Stand-in for Minecraft 1.16.5's PlayerEntity: an inventory, an open container, a creative flag
// and the stacks the player dropped, kept for the host to see.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.container.Container;
import net.minecraft.item.ItemStack;

public abstract class PlayerEntity {
    public final PlayerInventory field_71071_by = new PlayerInventory();
    public Container field_71070_bA;
    public boolean creative;
    public final List<ItemStack> dropped = new ArrayList<>();

    public void func_71019_a(ItemStack stack, boolean traceItem) {
        dropped.add(stack);
    }
}
