/*
 * Lets the terminal read, drain and fill Botania mana items by calling IManaItem directly. Each
 * transfer first checks the item's export or receive permission and clamps the request to what the
 * item holds or has room for. It then applies the change with addMana and reports the change it
 * actually sees by rereading the mana, capped at the request.
 */
package bravitec.terminal_interaction_integration.compat.crazyae;

import appeng.api.networking.security.IActionSource;

import net.minecraft.item.ItemStack;

import bravitec.terminal_interaction_integration.api.IContainerHandler;

import vazkii.botania.api.mana.IManaItem;

/** Container handler for Botania IManaItem items. */
public final class CrazyManaContainerHandler implements IContainerHandler {
    @Override public boolean canHandle(ItemStack stack) {
        return !stack.func_190926_b() && stack.func_77973_b() instanceof IManaItem;
    }

    @Override public long getStoredAmount(ItemStack stack) {
        // Negative mana readings are reported as 0.
        return canHandle(stack) ? Math.max(0, ((IManaItem) stack.func_77973_b()).getMana(stack)) : 0L;
    }

    @Override public long getMaxCapacity(ItemStack stack) {
        return canHandle(stack) ? Math.max(0, ((IManaItem) stack.func_77973_b()).getMaxMana(stack)) : 0L;
    }

    @Override public long extract(ItemStack stack, long amount, IActionSource source) {
        if (!canHandle(stack) || amount <= 0L) {
            return 0L;
        }
        IManaItem item = (IManaItem) stack.func_77973_b();
        // The empty stack stands in as the other item for both permission checks.
        if (item.isNoExport(stack) || !item.canExportManaToItem(stack, ItemStack.field_190927_a)) {
            return 0L;
        }
        int before = Math.max(0, item.getMana(stack));
        // The request never exceeds before, which is an int, so the cast cannot overflow.
        int requested = (int) Math.min(amount, before);
        item.addMana(stack, -requested);
        // Before 1000 and amount 300: 300 is removed, and if the item then reports 800, the method
        // returns min(300, 200) = 200.
        return Math.max(0, Math.min(requested, (long) before - item.getMana(stack)));
    }

    @Override public long inject(ItemStack stack, long amount, IActionSource source) {
        if (!canHandle(stack) || amount <= 0L) {
            return 0L;
        }
        IManaItem item = (IManaItem) stack.func_77973_b();
        if (!item.canReceiveManaFromItem(stack, ItemStack.field_190927_a)) {
            return 0L;
        }
        int before = Math.max(0, item.getMana(stack));
        // Free space is worked out in long. With max 500, before 450 and amount 100, the request
        // is 50.
        int requested = (int) Math.min(amount, Math.max(0L, (long) item.getMaxMana(stack) - before));
        item.addMana(stack, requested);
        // The reported amount is the observed rise, clamped to between 0 and the request.
        return Math.max(0, Math.min(requested, (long) item.getMana(stack) - before));
    }

    @Override public String getContainerDisplayName(ItemStack stack) { return stack.func_82833_r(); }
    @Override public ItemStack getEmptyContainer() { return ItemStack.field_190927_a; }
}
