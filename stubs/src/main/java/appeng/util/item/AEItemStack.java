// Stand-in for AE2 8's AEItemStack: an item (with its tag) and an amount.
package appeng.util.item;

import appeng.api.storage.data.IAEItemStack;

import java.util.Arrays;

import net.minecraft.item.ItemStack;

public final class AEItemStack extends AEStack<IAEItemStack> implements IAEItemStack {
    private final ItemStack definition;

    private AEItemStack(ItemStack definition, long stackSize) {
        super(stackSize);
        this.definition = definition.func_77946_l();
        this.definition.func_190920_e(1);
    }

    public static AEItemStack fromItemStack(ItemStack stack) {
        return stack.func_190926_b() ? null : new AEItemStack(stack, stack.func_190916_E());
    }

    @Override
    protected Object key() {
        return Arrays.asList(definition.func_77973_b(), definition.getTag());
    }

    @Override
    public IAEItemStack copy() {
        return new AEItemStack(definition, getStackSize());
    }

    @Override
    public ItemStack asItemStackRepresentation() {
        return definition.func_77946_l();
    }

    @Override
    public ItemStack createItemStack() {
        ItemStack stack = definition.func_77946_l();
        stack.func_190920_e((int) Math.min(Integer.MAX_VALUE, getStackSize()));
        return stack;
    }
}
