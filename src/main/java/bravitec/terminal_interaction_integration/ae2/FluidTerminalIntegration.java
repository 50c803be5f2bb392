/*
 * Static helpers that link AE2 fluids to the resource-provider API. forPacket and forContainer
 * find the fluid in an AE2 fluid dummy item or in a Forge fluid container and pass it to forFluid.
 * forFluid builds a SimpleResourceProvider on the fluid storage channel from a FluidPacketType and
 * a FluidContainerHandler. display turns a fluid into the item-channel stack that stands for it in
 * item terminals. addonFluids collects the fluid keys of registered providers on the fluid
 * channel, which FluidResourceView then leaves out.
 */
package bravitec.terminal_interaction_integration.ae2;

import appeng.api.storage.channels.IFluidStorageChannel;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.core.Api;
import appeng.fluids.items.FluidDummyItem;
import appeng.fluids.util.AEFluidStack;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

import bravitec.terminal_interaction_integration.TIIConfig;
import bravitec.terminal_interaction_integration.api.IPacketType;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import bravitec.terminal_interaction_integration.api.SimpleResourceProvider;
import bravitec.terminal_interaction_integration.api.TerminalInteractionRegistry;

/**
 * AE2 fluid presentation in ME item terminals and the built-in fluid resource providers.
 */
public final class FluidTerminalIntegration {
    private FluidTerminalIntegration() {
    }

    public static IFluidStorageChannel channel() {
        return Api.instance().storage().getStorageChannel(IFluidStorageChannel.class);
    }

    public static boolean isFluidPacket(ItemStack stack) {
        // Null stacks, empty stacks and other items are not packets.
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() instanceof FluidDummyItem;
    }

    public static boolean isBuiltin(IResourceProvider provider) {
        // A provider is built in when its packet type is the private FluidPacketType, which only
        // forFluid creates here.
        return provider != null && provider.getPacketType() instanceof FluidPacketType;
    }

    @Nullable
    public static IResourceProvider forPacket(ItemStack stack) {
        if (!isFluidPacket(stack)) return null;
        return forFluid(((FluidDummyItem) stack.func_77973_b()).getFluidStack(stack));
    }

    @Nullable
    public static IResourceProvider forContainer(ItemStack stack) {
        // Container lookup checks the config switch; forPacket does not.
        if (!TIIConfig.isFluidTerminalIntegrationEnabled() || stack == null || stack.func_190926_b()) return null;
        ItemStack one = stack.func_77946_l();
        // The one-item copy makes the simulation reflect a single container and leaves the
        // caller's stack alone.
        one.func_190920_e(1);
        IFluidHandlerItem handler = FluidUtil.getFluidHandler(one).orElse(null);
        // A simulated drain of up to Integer.MAX_VALUE shows which fluid the container holds. An
        // empty container drains nothing, so forFluid returns null and the container gets no
        // provider.
        return handler == null ? null : forFluid(handler.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE));
    }

    @Nullable
    public static IResourceProvider forFluid(FluidStack fluid) {
        if (fluid == null || fluid.isEmpty()) return null;
        FluidPacketType packet = new FluidPacketType(fluid);
        return new SimpleResourceProvider(packet.getName(), channel(), packet, new FluidContainerHandler(fluid), Integer.MIN_VALUE);
    }

    public static Set<IAEFluidStack> addonFluids() {
        Set<IAEFluidStack> result = new HashSet<>();
        for (IResourceProvider provider : TerminalInteractionRegistry.getAllProviders()) {
            // Compared by reference with the fluid channel instance.
            if (provider.getStorageChannel() != channel()) continue;
            // Each provider's key is made at amount 1, matching the size-1 keys FluidResourceView
            // looks up.
            IAEStack<?> key = provider.getPacketType().createResourceStack(1L);
            if (key instanceof IAEFluidStack) result.add((IAEFluidStack) key);
        }
        return result;
    }

    public static IAEItemStack display(IAEFluidStack fluid, long amount) {
        IAEFluidStack identity = fluid.copy();
        // The amount is set to 1 before taking the item form, so the display item does not depend
        // on the amount. The real amount goes on the item-channel stack, with negatives clamped to
        // 0.
        identity.setStackSize(1L);
        IAEItemStack display = Api.instance().storage().getStorageChannel(IItemStorageChannel.class)
            .createStack(identity.asItemStackRepresentation());
        // createStack can give null, and callers check for it.
        if (display != null) display.setStackSize(Math.max(0L, amount));
        return display;
    }

    private static final class FluidPacketType implements IPacketType {
        private final FluidStack fluid;

        private FluidPacketType(FluidStack fluid) {
            // Name and equality depend only on the fluid; the amount is normalised to 1, and the
            // create methods give their stacks the amount asked for.
            this.fluid = fluid.copy();
            this.fluid.setAmount(1);
        }

        /**
         * The name depends only on the fluid's registry name, so every provider for the same fluid
         * shares it.
         */
        @Override public String getName() { return "terminal_interaction_integration:fluid/" + fluid.getFluid().getRegistryName(); }
        @Override public String getDisplayName() { return fluid.getDisplayName().getString(); }
        /**
         * Matches on the fluid alone; the packet's amount does not matter.
         */
        @Override public boolean isPacket(ItemStack stack) { return isFluidPacket(stack) && fluid.isFluidEqual(((FluidDummyItem) stack.func_77973_b()).getFluidStack(stack)); }
        /**
         * The amount comes from the packet's own fluid stack, or 0 for packets of other fluids.
         */
        @Override public long getAmount(ItemStack stack) { return isPacket(stack) ? ((FluidDummyItem) stack.func_77973_b()).getFluidStack(stack).getAmount() : 0L; }
        @Override public IAEItemStack createAEStack(long amount) { return display(AEFluidStack.fromFluidStack(fluid), amount); }
        @Override public ItemStack createItemStack(long amount) { return ((IAEFluidStack) createResourceStack(amount)).asItemStackRepresentation(); }

        @Override
        public IAEStack<?> createResourceStack(long amount) {
            IAEFluidStack stack = AEFluidStack.fromFluidStack(fluid);
            // The requested amount is set here because the stored fluid is fixed at 1.
            stack.setStackSize(amount);
            return stack;
        }
    }
}
