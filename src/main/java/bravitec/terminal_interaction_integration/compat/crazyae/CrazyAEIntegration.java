/*
 * Static registry that links each resource provider, by name, to the storage sources whose amounts
 * count toward it. register builds one Mapping per call and stores it both in a name map used for
 * lookups and in an ordered list used for iteration. A second registration under the same name
 * replaces the map entry, while the list keeps both.
 */
package bravitec.terminal_interaction_integration.compat.crazyae;

import appeng.api.storage.data.IAEStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

import bravitec.terminal_interaction_integration.ae2.ResourceTransfers;
import bravitec.terminal_interaction_integration.api.IResourceProvider;

/** Registry of resource providers paired with their CrazyAE storage sources. */
public final class CrazyAEIntegration {
    private static final Map<String, Mapping> BY_PROVIDER = new HashMap<>();
    private static final List<Mapping> MAPPINGS = new ArrayList<>(2);

    private CrazyAEIntegration() {}

    static void register(IResourceProvider provider, ResourceTransfers.Source legacy, boolean mappedToAddon) {
        // A one-unit resource stack is used as the key for the provider's own source.
        IAEStack<?> primaryKey = provider.getPacketType().createResourceStack(1L);
        // Only mapped providers need a key and a channel; unmapped ones count only the legacy
        // source.
        if (mappedToAddon && (primaryKey == null || provider.getStorageChannel() == null)) {
            throw new IllegalArgumentException("Mapped resource provider has no resource key or channel: " + provider.getName());
        }
        // For a mapped provider its own channel comes at index 0 and the legacy source last;
        // CrazyAEGridView indexes its arrays in this same order.
        ResourceTransfers.Source[] sources = mappedToAddon
            ? new ResourceTransfers.Source[] { new ResourceTransfers.Source(provider.getStorageChannel(), primaryKey), legacy }
            : new ResourceTransfers.Source[] { legacy };
        Mapping mapping = new Mapping(provider, sources, legacy);
        BY_PROVIDER.put(provider.getName(), mapping);
        MAPPINGS.add(mapping);
    }

    public static boolean manages(IResourceProvider provider) {
        // A null provider is never managed.
        return provider != null && BY_PROVIDER.containsKey(provider.getName());
    }

    public static ResourceTransfers.Source[] sources(IResourceProvider provider) {
        Mapping mapping = provider == null ? null : BY_PROVIDER.get(provider.getName());
        // The mapping's own array is returned, so changes to its entries affect the mapping
        // itself.
        return mapping == null ? null : mapping.sources;
    }

    public static Mapping[] mappings() {
        // A new array is built on every call.
        return MAPPINGS.toArray(new Mapping[0]);
    }

    public static boolean isVirtualPacket(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return false;
        }
        for (Mapping mapping : MAPPINGS) {
            // A stack counts as virtual if any mapping's packet type accepts it, or if it matches
            // that mapping's legacy icon under both item comparisons.
            if (mapping.provider.getPacketType().isPacket(stack)) {
                return true;
            }
            ItemStack icon = mapping.legacyIcon;
            if (ItemStack.func_179545_c(stack, icon) && ItemStack.func_77970_a(stack, icon)) {
                return true;
            }
        }
        return false;
    }

    public static final class Mapping {
        public final IResourceProvider provider;
        public final ResourceTransfers.Source[] sources;
        public final ResourceTransfers.Source legacy;
        /**
         * Computed once, when the mapping is constructed, from the legacy source's key.
         */
        private final ItemStack legacyIcon;

        Mapping(IResourceProvider provider, ResourceTransfers.Source[] sources, ResourceTransfers.Source legacy) {
            this.provider = provider;
            this.sources = sources;
            this.legacy = legacy;
            this.legacyIcon = legacy.key.asItemStackRepresentation();
        }
    }
}
