/*
 * Each test pairs one piece of the fluid support with a small fake. A tag-backed multi-tank item
 * that moves a capped amount per call drives FluidContainerHandler, so its totals can only come
 * from repeated partial fills and drains. An anonymous NetworkMonitor with fixed replies shows how
 * VirtualInventory clamps what the grid answers. A SinglePlayer game checks when FluidResourceView
 * updates its listing. The last test turns the global Configs fluid switch on and then off, so it
 * leaves fluids disabled for any test that runs after it.
 */
package bravitec.terminal_interaction_integration.ae2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.fluids.util.AEFluidStack;
import appeng.me.cache.GridStorageCache;
import appeng.me.cache.NetworkMonitor;
import appeng.me.helpers.BaseActionSource;
import bravitec.terminal_interaction_integration.Configs;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import org.junit.jupiter.api.Test;
import standin.SinglePlayer;

/** The rules the fluid jobs rest on: container handling, grid transfers and the terminal's fluid view. */
class FluidRulesTest {
    /** An item with tanks kept in its tag; each fill or drain call moves at most step mB. */
    static final class TanksItem extends Item {
        /**
         * The cap is on the whole call, not on each tank: move adds up what it moved across all
         * tanks and stops at min(amount, step).
         */
        private final int step;
        /**
         * Tank capacities in mB by index; the index also makes the tag key "tank" + index.
         */
        private final int[] capacities;

        TanksItem(int step, int... capacities) {
            super("Tanks", 1);
            this.step = step;
            this.capacities = capacities;
        }

        @Override
        public IFluidHandlerItem initCapabilities(ItemStack stack) {
            return new IFluidHandlerItem() {
                @Override public ItemStack getContainer() { return stack; }
                @Override public int getTanks() { return capacities.length; }
                @Override public int getTankCapacity(int tank) { return capacities[tank]; }
                @Override public boolean isFluidValid(int tank, FluidStack fluid) { return true; }

                @Override
                public FluidStack getFluidInTank(int tank) {
                    // Contents live as FluidStack objects in the tag map, and an absent key means
                    // an empty tank. A copy is handed out, so callers cannot change the stored
                    // amount.
                    Object fluid = stack.getOrCreateTag().get("tank" + tank);
                    return fluid == null ? FluidStack.EMPTY : ((FluidStack) fluid).copy();
                }

                // Shared by fill (sign 1) and drain (sign -1). It returns the mB moved and writes
                // only when the action executes, so a simulation reports the same amount without
                // touching the tag.
                private int move(FluidStack resource, int sign, FluidAction action) {
                    int moved = 0;
                    for (int tank = 0; tank < capacities.length; tank++) {
                        FluidStack in = getFluidInTank(tank);
                        // Tanks holding another fluid are skipped. Empty tanks take any fluid on
                        // fill but have nothing to drain, because their room for a drain is 0.
                        if (!in.isEmpty() && !in.isFluidEqual(resource)) continue;
                        int room = sign > 0 ? capacities[tank] - in.getAmount() : in.getAmount();
                        // Example: filling 5000 water with step 100 into tanks holding 300/1000
                        // water, lava and nothing/500. Tank 0 takes min(700, 100) = 100, the lava
                        // tank is skipped, and tank 2 gets min(500, 100 - 100) = 0, so the call
                        // moves 100.
                        int n = Math.min(room, Math.min(resource.getAmount(), step) - moved);
                        if (n <= 0) continue;
                        if (action.execute())
                            stack.getOrCreateTag().put("tank" + tank, new FluidStack(resource.getFluid(), in.getAmount() + sign * n));
                        moved += n;
                    }
                    return moved;
                }

                @Override public int fill(FluidStack resource, FluidAction action) { return move(resource, 1, action); }
                @Override public FluidStack drain(FluidStack resource, FluidAction action) {
                    return new FluidStack(resource.getFluid(), move(resource, -1, action));
                }
                // Uses the fluid in tank 0 as the resource, so this form drains only that fluid.
                @Override public FluidStack drain(int max, FluidAction action) {
                    return drain(new FluidStack(getFluidInTank(0).getFluid(), max), action);
                }
            };
        }
    }

    /**
     * Capacities are always 1000, 2000 and 500. Only the first two tanks are filled, so the third
     * starts empty.
     */
    private static ItemStack tanks(int step, Fluid first, int firstAmount, Fluid second, int secondAmount) {
        ItemStack stack = new ItemStack(new TanksItem(step, 1000, 2000, 500));
        Map<String, Object> tag = stack.getOrCreateTag();
        tag.put("tank0", new FluidStack(first, firstAmount));
        tag.put("tank1", new FluidStack(second, secondAmount));
        return stack;
    }

    @Test
    void containerHandlerCountsOnlyTanksOfItsFluidAndRepeatsPartialTransfers() {
        FluidContainerHandler water = new FluidContainerHandler(new FluidStack(Fluids.WATER, 1));
        ItemStack stack = tanks(100, Fluids.WATER, 300, Fluids.LAVA, 200);
        assertTrue(water.canHandle(stack));
        // Only tank 0 holds water; the 200 of lava is not counted.
        assertEquals(300, water.getStoredAmount(stack));
        // Counts the tanks that hold water or nothing, 1000 + 500, and leaves out the 2000 of the
        // lava tank.
        assertEquals(1500, water.getMaxCapacity(stack));

        // The room is 700 + 500 = 1200, but each fill moves at most 100. The handler has to keep
        // calling fill until it stops taking; a single call would give 100.
        assertEquals(1200, water.inject(stack, 5000, null));
        assertEquals(1500, water.getStoredAmount(stack));
        // Draining also needs repeated calls of 100 each, which leaves 1500 - 1400 = 100.
        assertEquals(1400, water.extract(stack, 1400, null));
        assertEquals(100, water.getStoredAmount(stack));
        assertEquals(200, new FluidContainerHandler(new FluidStack(Fluids.LAVA, 1)).getStoredAmount(stack));
        // The item is changed in place, so the result container is the same stack object.
        assertSame(stack, water.getResultContainer(stack));
    }

    /** A fluid storage that answers extractions with a fixed size and leaves a fixed remainder. */
    private static IStorageGrid answering(long extracted, long remainder) {
        // The fixed sizes come back whatever was asked, so a reply can exceed the request or be
        // negative.
        NetworkMonitor<IAEFluidStack> monitor = new NetworkMonitor<IAEFluidStack>(new GridStorageCache(),
            FluidTerminalIntegration.channel()) {
            @Override
            public IAEFluidStack extractItems(IAEFluidStack request, Actionable mode, IActionSource src) {
                return request.copy().setStackSize(extracted);
            }

            @Override
            public IAEFluidStack injectItems(IAEFluidStack input, Actionable type, IActionSource src) {
                return input.copy().setStackSize(remainder);
            }
        };
        return new IStorageGrid() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends IAEStack<T>> IMEMonitor<T> getInventory(IStorageChannel<T> channel) {
                // With both values negative the grid must not be asked at all, which the zero and
                // negative requests below rely on.
                if (extracted < 0 && remainder < 0) throw new AssertionError("the grid was asked");
                return (IMEMonitor<T>) monitor;
            }
        };
    }

    @Test
    void virtualInventoryClampsWhatTheGridAnswers() {
        IResourceProvider water = FluidTerminalIntegration.forFluid(new FluidStack(Fluids.WATER, 1));
        IActionSource source = new BaseActionSource();
        // A zero extraction and a negative insertion both give 0 without reaching the grid.
        assertEquals(0, VirtualInventory.extract(answering(-1, -1), water, 0, Actionable.MODULATE, source));
        assertEquals(0, VirtualInventory.insert(answering(-1, -1), water, -5, Actionable.MODULATE, source));
        // The grid hands back 250 for a request of 100, and only 100 is counted.
        assertEquals(100, VirtualInventory.extract(answering(250, 0), water, 100, Actionable.MODULATE, source));
        // A negative answer counts as nothing taken.
        assertEquals(0, VirtualInventory.extract(answering(-20, 0), water, 100, Actionable.MODULATE, source));
        // Insertion counts input minus remainder, 100 - 30 = 70. A remainder above the input gives
        // 0, and a negative remainder counts as everything stored.
        assertEquals(70, VirtualInventory.insert(answering(0, 30), water, 100, Actionable.MODULATE, source));
        assertEquals(0, VirtualInventory.insert(answering(0, 500), water, 100, Actionable.MODULATE, source));
        assertEquals(100, VirtualInventory.insert(answering(0, -5), water, 100, Actionable.MODULATE, source));
        // insertItem takes a display stack of 64 water and returns a stack whose size is the 24
        // the grid left over.
        assertEquals(24, VirtualInventory.insertItem(answering(0, 24), water,
            FluidTerminalIntegration.display(AEFluidStack.fromFluidStack(new FluidStack(Fluids.WATER, 1)), 64),
            Actionable.MODULATE, source).getStackSize());
    }

    /**
     * Returns -1 when the view has no entry for the fluid's display stack, so an absent fluid is
     * told apart from an amount of 0.
     */
    private static long listed(FluidResourceView view, Fluid fluid) {
        IItemList<IAEItemStack> list = SinglePlayer.channel(IItemStorageChannel.class).createList();
        view.addTo(list);
        IAEItemStack entry = list.findPrecise(
            FluidTerminalIntegration.display(AEFluidStack.fromFluidStack(new FluidStack(fluid, 1)), 1));
        return entry == null ? -1 : entry.getStackSize();
    }

    @Test
    void fluidViewShowsStoredAmountsOnlyAfterTakingTheChanges() {
        Configs.setFluidsEnabled(true);
        SinglePlayer game = new SinglePlayer();
        game.store(new FluidStack(Fluids.WATER, 1000));
        IMEMonitor<IAEFluidStack> fluids = game.storage(FluidTerminalIntegration.channel());
        FluidResourceView view = new FluidResourceView(fluids);
        // The starting stock is listed at once and leaves no pending change.
        assertEquals(1000, listed(view, Fluids.WATER));
        assertFalse(view.hasChanges());

        IActionSource player = new BaseActionSource();
        // The water is removed through the game, while the lava comes in through the monitor with
        // the player as source.
        game.store(new FluidStack(Fluids.WATER, -1000));
        fluids.injectItems(AEFluidStack.fromFluidStack(new FluidStack(Fluids.LAVA, 300)), Actionable.MODULATE, player);
        assertTrue(view.hasChanges());
        // Until takeChanges runs, the view keeps its old listing: water still at 1000 and no lava.
        assertEquals(1000, listed(view, Fluids.WATER));
        assertEquals(-1, listed(view, Fluids.LAVA));
        // Taking the two pending changes, water and lava, is what updates the listing.
        assertEquals(2, view.takeChanges().size());
        // The source of the injection is handed out once; a second take gives something else.
        assertSame(player, view.takeSource());
        assertFalse(view.takeSource() == player);
        assertEquals(-1, listed(view, Fluids.WATER));
        assertEquals(300, listed(view, Fluids.LAVA));

        // With fluids off, neither the newly stored water nor the lava already listed shows, yet
        // the change is still queued and can be taken.
        Configs.setFluidsEnabled(false);
        game.store(new FluidStack(Fluids.WATER, 50));
        assertEquals(-1, listed(view, Fluids.WATER));
        assertTrue(view.hasChanges());
        assertEquals(1, view.takeChanges().size());
        assertEquals(-1, listed(view, Fluids.LAVA));
    }
}
