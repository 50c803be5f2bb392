// Stand-in for Minecraft 1.16.5's ItemStack: an item, a count and a small tag that is copied with
// the stack (values are replaced, never changed in place).
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.text.ITextComponent;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private Map<String, Object> tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean func_190926_b() {
        return item == null || count <= 0;
    }

    public Item func_77973_b() {
        return item;
    }

    public int func_190916_E() {
        return count;
    }

    public void func_190920_e(int count) {
        this.count = count;
    }

    public void func_190918_g(int amount) {
        count -= amount;
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : new HashMap<>(tag);
        return copy;
    }

    public ITextComponent func_200301_q() {
        return item.getDisplayName(this);
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    /** The tag, or null when the stack has none. */
    public Map<String, Object> getTag() {
        return tag;
    }

    public Map<String, Object> getOrCreateTag() {
        if (tag == null) tag = new HashMap<>();
        return tag;
    }

    public void setTag(Map<String, Object> tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return func_190926_b() ? "nothing" : count + " " + func_200301_q().getString();
    }
}
