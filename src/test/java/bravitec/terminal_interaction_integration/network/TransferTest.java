/*
 * Each test drives TerminalInteractionPacket through a transfer whose simulation accepts more than
 * the real operation, then checks where every mB ended up. Drain runs against a grid monitor that
 * accepts everything in SIMULATE but reports 400 mB as not stored in MODULATE. Fill runs against a
 * container handler that takes everything on its first inject call and 600 on every later one,
 * with a SinglePlayer grid holding 5000 mB of water.
 */
package bravitec.terminal_interaction_integration.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.fluid.Fluids;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.fluids.capability.templates.FluidHandlerItemStack;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEStack;
import appeng.me.cache.GridStorageCache;
import appeng.me.cache.NetworkMonitor;
import appeng.me.helpers.BaseActionSource;
import bravitec.terminal_interaction_integration.ae2.FluidTerminalIntegration;
import bravitec.terminal_interaction_integration.api.IContainerHandler;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import org.junit.jupiter.api.Test;
import standin.SinglePlayer;

/** Fill and drain give back what the other side took in the simulation but refused for real. */
class TransferTest {
    /**
     * One water provider serves as the grid channel's resource and, in the drain test, as the
     * source of the container handler.
     */
    private static final IResourceProvider WATER = FluidTerminalIntegration.forFluid(new FluidStack(Fluids.WATER, 1));
    private static final IActionSource SOURCE = new BaseActionSource();

    @Test
    void drainPutsBackIntoTheContainerWhatTheGridRefused() {
        NetworkMonitor<IAEFluidStack> monitor = new NetworkMonitor<IAEFluidStack>(new GridStorageCache(),
            FluidTerminalIntegration.channel()) {
            @Override
            public IAEFluidStack injectItems(IAEFluidStack input, Actionable type, IActionSource src) {
                // A simulation returns null, which the monitor contract reads as everything
                // stored.
                if (type == Actionable.SIMULATE) return null;
                // For real, all but 400 mB go into the backing storage and 400 are reported as not
                // stored.
                super.injectItems(input.copy().setStackSize(input.getStackSize() - 400), type, src);
                return input.copy().setStackSize(400);
            }
        };
        IStorageGrid grid = new IStorageGrid() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends IAEStack<T>> IMEMonitor<T> getInventory(IStorageChannel<T> channel) {
                return (IMEMonitor<T>) monitor;
            }
        };
        ItemStack tank = new ItemStack(new Item("Tank", 1) {
            @Override
            public IFluidHandlerItem initCapabilities(ItemStack stack) {
                // Forge's template handler with room for 4000 mB.
                return new FluidHandlerItemStack(stack, 4000);
            }
        });
        new FluidStack(Fluids.WATER, 1000).writeToNBT(tank.getOrCreateTag());

        // The simulation accepts all 1000 mB and the real insert keeps 1000 - 400 = 600. The 400
        // refused must go back into the tank.
        assertEquals(600, TerminalInteractionPacket.drain(grid, WATER, WATER.getContainerHandler(), tank, SOURCE));
        assertEquals(400, WATER.getContainerHandler().getStoredAmount(tank));
        // Looked up with a 1 mB stack, since list entries match by resource, not by amount.
        assertEquals(600, monitor.getStorageList().findPrecise(
            (IAEFluidStack) WATER.getPacketType().createResourceStack(1)).getStackSize());
    }

    @Test
    void fillReturnsToTheGridWhatTheContainerRefused() {
        IContainerHandler fickle = new IContainerHandler() {
            // Counts inject calls so that the first call can answer differently from all later
            // ones.
            private int injects;

            @Override public boolean canHandle(ItemStack container) { return true; }
            @Override public long getStoredAmount(ItemStack container) { return 0; }
            @Override public long getMaxCapacity(ItemStack container) { return 1000; }
            @Override public long extract(ItemStack container, long amount, IActionSource src) { return 0; }
            // The probe on a copy takes everything; the real container takes 600.
            @Override public long inject(ItemStack container, long amount, IActionSource src) {
                return injects++ == 0 ? amount : 600;
            }
            @Override public String getContainerDisplayName(ItemStack container) { return "Fickle"; }
            @Override public ItemStack getEmptyContainer() { return ItemStack.field_190927_a; }
        };
        SinglePlayer game = new SinglePlayer();
        game.store(new FluidStack(Fluids.WATER, 5000));

        // Of the 5000 mB in the grid the container keeps 600, so the grid must end at 5000 - 600 =
        // 4400.
        assertEquals(600, TerminalInteractionPacket.fill(game.grid.getCache(IStorageGrid.class), WATER, fickle,
            new ItemStack(new Item("Fickle", 1)), SOURCE, Long.MAX_VALUE));
        assertEquals(4400, game.stored(new FluidStack(Fluids.WATER, 1)));
    }
}
