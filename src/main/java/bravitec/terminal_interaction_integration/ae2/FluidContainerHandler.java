/*
 * Moves one fixed fluid into and out of item containers through Forge's IFluidHandlerItem
 * capability. Queries that only read (canHandle, getStoredAmount, getMaxCapacity) work on a
 * one-item copy of the given stack. extract and inject repeat drain or fill steps up to a bounded
 * count. After each step they record the container the handler now represents as lastResult, keyed
 * by the input stack object. A later transfer on that same object continues from the recorded
 * container, and getResultContainer returns it.
 */
package bravitec.terminal_interaction_integration.ae2;

import appeng.api.networking.security.IActionSource;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

import bravitec.terminal_interaction_integration.api.IContainerHandler;

/**
 * Item container adapter for a single fluid. Handles containers that expose several Forge fluid
 * tanks; queries are answered from a one-item copy of the stack.
 */
public final class FluidContainerHandler implements IContainerHandler {
    /**
     * Bounds the transfer loops, so a container that moves very little per call cannot keep a
     * transfer looping without end.
     */
    private static final int MAX_TRANSFER_STEPS = 4096;
    /**
     * The amount is fixed at 1 because only the fluid's identity is used; amount() builds requests
     * of the real size.
     */
    private final FluidStack fluid;
    private ItemStack lastInput;
    private ItemStack lastResult;

    public FluidContainerHandler(FluidStack fluid) {
        // The copy keeps the setAmount below from changing the caller's FluidStack.
        this.fluid = fluid.copy();
        this.fluid.setAmount(1);
    }

    private FluidStack amount(long amount) {
        FluidStack request = fluid.copy();
        // Clamps a long request into FluidStack's int range. For example, Long.MAX_VALUE becomes
        // Integer.MAX_VALUE, and a negative value becomes 0.
        request.setAmount((int) Math.max(0L, Math.min(Integer.MAX_VALUE, amount)));
        return request;
    }

    private IFluidHandlerItem handler(ItemStack stack) {
        // Empty stacks and stacks without the fluid capability both give null, and every caller
        // treats null as "no container".
        return stack.func_190926_b() ? null : FluidUtil.getFluidHandler(stack).orElse(null);
    }

    // Continues on the container produced by the previous transfer on the same input.
    private IFluidHandlerItem mutableHandler(ItemStack stack) {
        // The comparison is by reference, so only the very same ItemStack object continues from
        // the remembered result; an equal but distinct stack starts from itself.
        return handler(stack == lastInput ? lastResult : stack);
    }


    private void rememberResult(ItemStack input, IFluidHandlerItem handler) {
        lastInput = input;
        // getContainer gives the item the handler now stands for, which can differ from the input
        // after a drain or fill.
        lastResult = handler.getContainer();
    }

    private IFluidHandlerItem probe(ItemStack stack) {
        ItemStack one = stack.func_77946_l();
        // Setting the count to 1 makes a stack of several containers answer as a single container.
        one.func_190920_e(1);
        return handler(one);
    }

    @Override public boolean canHandle(ItemStack container) {
        IFluidHandlerItem handler = probe(container);
        // The result is true when the container could give up any of this fluid, or accept any, in
        // simulation. Long.MAX_VALUE is clamped to Integer.MAX_VALUE by amount().
        return handler != null && (!handler.drain(amount(Long.MAX_VALUE), IFluidHandler.FluidAction.SIMULATE).isEmpty()
            || handler.fill(amount(Long.MAX_VALUE), IFluidHandler.FluidAction.SIMULATE) > 0);
    }

    @Override public long getStoredAmount(ItemStack container) {
        IFluidHandlerItem handler = probe(container);
        if (handler == null) return 0L;
        long stored = 0L;
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack contents = handler.getFluidInTank(tank);
            // Only tanks holding this fluid are counted, and negative amounts count as 0. For
            // example, a handler for water on tanks of 1000 water and 500 lava returns 1000.
            if (fluid.isFluidEqual(contents)) stored += Math.max(0, contents.getAmount());
        }
        return stored;
    }

    @Override public long getMaxCapacity(ItemStack container) {
        IFluidHandlerItem handler = probe(container);
        if (handler == null) return 0L;
        long capacity = 0L;
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack contents = handler.getFluidInTank(tank);
            // Tanks holding another fluid are skipped. An empty or matching tank adds its capacity
            // if it accepts the fluid, otherwise only what it holds, and never less than that
            // amount. For example, 300 stored in a 1000 tank gives 1000 if valid and 300 if not.
            if (contents.isEmpty() || fluid.isFluidEqual(contents)) {
                int stored = contents.isEmpty() ? 0 : Math.max(0, contents.getAmount());
                capacity += handler.isFluidValid(tank, fluid) ? Math.max(stored, handler.getTankCapacity(tank)) : stored;
            }
        }
        return capacity;
    }


    @Override public long extract(ItemStack container, long amount, IActionSource source) {
        long removed = 0L;
        // The loop ends when the full amount has moved, the step cap is hit, or a step breaks out
        // below.
        for (int step = 0; removed < amount && step < MAX_TRANSFER_STEPS; step++) {
            IFluidHandlerItem handler = mutableHandler(container);
            if (handler == null) break;
            // A simulated drain first shows which fluid and how much the handler would give. The
            // execute then asks for exactly that stack.
            FluidStack possible = handler.drain(amount(amount - removed), IFluidHandler.FluidAction.SIMULATE);
            // Stops when nothing can be drained or when the handler would give a different fluid.
            if (possible.isEmpty() || !fluid.isFluidEqual(possible)) break;
            FluidStack drained = handler.drain(possible, IFluidHandler.FluidAction.EXECUTE);
            // The result is remembered before the drained stack is checked, because the execute
            // may already have changed the container.
            rememberResult(container, handler);
            if (!fluid.isFluidEqual(drained) || drained.getAmount() <= 0) break;
            // min keeps the count within the request even if a handler gives more than asked. For
            // example, if 250 are still needed and 1000 are drained, 250 are counted.
            removed += Math.min(amount - removed, drained.getAmount());
        }
        return removed;
    }

    @Override public long inject(ItemStack container, long amount, IActionSource source) {
        long filled = 0L;
        for (int step = 0; filled < amount && step < MAX_TRANSFER_STEPS; step++) {
            IFluidHandlerItem handler = mutableHandler(container);
            if (handler == null) break;
            // Unlike extract, fill runs directly in EXECUTE mode without a simulated pass.
            int accepted = handler.fill(amount(amount - filled), IFluidHandler.FluidAction.EXECUTE);
            // The result is remembered even when nothing was accepted, so the next step and
            // getResultContainer see the handler's current container.
            rememberResult(container, handler);
            if (accepted <= 0) break;
            filled += Math.min(amount - filled, accepted);
        }
        return filled;
    }

    @Override public String getContainerDisplayName(ItemStack container) { return container.func_200301_q().getString(); }
    @Override public ItemStack getEmptyContainer() { return ItemStack.field_190927_a; }

    /**
     * Returns the remembered container only for the same input object, for example after a
     * transfer on it; any other stack is returned unchanged.
     */
    @Override public ItemStack getResultContainer(ItemStack container) { return container == lastInput ? lastResult : container; }
}
