package bravitec.terminal_interaction_integration.api;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;

import bravitec.terminal_interaction_integration.ae2.FluidTerminalIntegration;

/**
 * The resource providers that addons register. Lookups ask them highest priority first and fall
 * back to the built-in fluid providers, which are made per fluid and never registered here.
 */
public final class TerminalInteractionRegistry {
    private static final List<IResourceProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private TerminalInteractionRegistry() {
    }

    public static synchronized void registerResourceProvider(IResourceProvider provider) {
        PROVIDERS.add(provider);
        // The sort is stable, so providers of equal priority keep their registration order.
        PROVIDERS.sort(Comparator.comparingInt(IResourceProvider::getPriority).reversed());
    }

    public static List<IResourceProvider> getAllProviders() {
        return Collections.unmodifiableList(PROVIDERS);
    }

    @Nullable
    public static IResourceProvider getProviderForPacket(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return null;
        for (IResourceProvider provider : PROVIDERS)
            if (provider.getPacketType().isPacket(stack)) return provider;
        return FluidTerminalIntegration.forPacket(stack);
    }

    @Nullable
    public static IResourceProvider getProviderForContainer(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return null;
        for (IResourceProvider provider : PROVIDERS)
            if (provider.getContainerHandler() != null && provider.getContainerHandler().canHandle(stack)) return provider;
        return FluidTerminalIntegration.forContainer(stack);
    }

    @Nullable
    public static IContainerHandler getContainerHandler(ItemStack stack) {
        IResourceProvider provider = getProviderForContainer(stack);
        return provider == null ? null : provider.getContainerHandler();
    }

    public static boolean isPacket(ItemStack stack) {
        return getProviderForPacket(stack) != null;
    }
}
