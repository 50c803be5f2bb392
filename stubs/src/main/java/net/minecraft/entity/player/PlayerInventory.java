// Stand-in for Minecraft 1.16.5's PlayerInventory: 36 slots and the stack held on the cursor.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.item.ItemStack;

public class PlayerInventory {
    public final List<ItemStack> field_70462_a = new ArrayList<>(Collections.nCopies(36, ItemStack.field_190927_a));
    private ItemStack held = ItemStack.field_190927_a;

    public ItemStack func_70445_o() {
        return held;
    }

    public void func_70437_b(ItemStack stack) {
        held = stack;
    }

    /** Adds the stack to matching stacks, then to empty slots; true when all of it went in. */
    public boolean func_70441_a(ItemStack stack) {
        for (int slot = 0; slot < field_70462_a.size() && !stack.func_190926_b(); slot++) {
            ItemStack present = field_70462_a.get(slot);
            if (present.func_190926_b()) {
                field_70462_a.set(slot, stack.func_77946_l());
                stack.func_190920_e(0);
            } else if (present.func_77973_b() == stack.func_77973_b() && Objects.equals(present.getTag(), stack.getTag())) {
                int moved = Math.min(stack.func_190916_E(), present.getMaxStackSize() - present.func_190916_E());
                present.func_190920_e(present.func_190916_E() + moved);
                stack.func_190918_g(moved);
            }
        }
        return stack.func_190926_b();
    }
}
