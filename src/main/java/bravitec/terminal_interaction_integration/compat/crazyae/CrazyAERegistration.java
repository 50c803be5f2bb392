/*
 * Runs at setup to register CrazyAE's energy storage and, when Botania is loaded, its mana storage
 * as terminal resources. For each one it looks up the CrazyAE storage channel by type and the icon
 * item, and registers nothing if either is missing. If the named addon is loaded and a registered
 * provider uses a channel whose class name matches, that provider is reused and mapped to the
 * CrazyAE source. Otherwise a SimpleResourceProvider is built from the name, the channel, an
 * icon-based Packet and the handler, then registered. In both cases CrazyAEIntegration records the
 * pairing.
 */
package bravitec.terminal_interaction_integration.compat.crazyae;

import appeng.api.AEApi;
import appeng.api.definitions.IItemDefinition;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.util.item.AEItemStack;

import dev.beecube31.crazyae2.core.CrazyAE;
import dev.beecube31.crazyae2.core.api.storage.IManaStorageChannel;
import dev.beecube31.crazyae2.core.api.storage.energy.IEnergyStorageChannel;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.Loader;

import bravitec.terminal_interaction_integration.TerminalInteractionIntegration;
import bravitec.terminal_interaction_integration.ae2.ResourceTransfers;
import bravitec.terminal_interaction_integration.api.IContainerHandler;
import bravitec.terminal_interaction_integration.api.IPacketType;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import bravitec.terminal_interaction_integration.api.SimpleResourceProvider;
import bravitec.terminal_interaction_integration.api.TerminalInteractionRegistry;

/** Conditionally registers CrazyAE storages, mapping them to an addon provider when one exists. */
public final class CrazyAERegistration {
    private CrazyAERegistration() {}

    public static void register() {
        register("crazyae_fe", "flux_applied", "com.flux_applied.ae2.FluxStorageChannel",
            findChannel(IEnergyStorageChannel.class),
            icon(CrazyAE.definitions().items().FEEnergyAsAeStack()),
            new ForgeEnergyContainerHandler());
        // The energy path is always tried, while the mana path runs only when Botania is present.
        if (Loader.isModLoaded("botania")) {
            ItemStack icon = icon(CrazyAE.definitions().items().manaAsAEStack());
            if (!icon.func_190926_b()) {
                register("crazyae_mana", "botania_applie", "bravitec.ae2.ManaStorageChannel",
                    findChannel(IManaStorageChannel.class), icon, new CrazyManaContainerHandler());
            }
        }
    }

    private static ItemStack icon(IItemDefinition definition) {
        // A missing definition or an absent stack gives the empty stack, which register then
        // treats as the signal to skip.
        return definition == null ? ItemStack.field_190927_a
            : definition.maybeStack(1).orElse(ItemStack.field_190927_a);
    }

    private static <C extends IStorageChannel<IAEItemStack>> C findChannel(Class<C> type) {
        // The first channel that is an instance of the requested type is used.
        for (IStorageChannel<?> channel : AEApi.instance().storage().storageChannels()) {
            if (type.isInstance(channel)) {
                return type.cast(channel);
            }
        }
        return null;
    }

    private static void register(
        String name, String addon, String addonChannel, IStorageChannel<IAEItemStack> channel,
        ItemStack icon, IContainerHandler handler
    ) {
        if (channel == null || icon.func_190926_b()) {
            return;
        }
        IResourceProvider provider = null;
        if (Loader.isModLoaded(addon)) {
            for (IResourceProvider candidate : TerminalInteractionRegistry.getAllProviders()) {
                // The first provider whose channel class name equals addonChannel is taken, and
                // providers without a channel are skipped.
                if (candidate.getStorageChannel() != null && candidate.getStorageChannel().getClass().getName().equals(addonChannel)) {
                    provider = candidate;
                    break;
                }
            }
        }
        boolean mapped = provider != null;
        if (!mapped) {
            // The warning appears only when the addon is loaded but exposes no matching provider;
            // when the addon is absent the fallback happens without a log message.
            if (Loader.isModLoaded(addon)) {
                TerminalInteractionIntegration.getLogger().warn(
                    "[TII] {} has no registered terminal provider; using the CrazyAE icon for {}", addon, name);
            }
            provider = new SimpleResourceProvider(name, channel, new Packet(name, icon), handler, -100);
            TerminalInteractionRegistry.registerResourceProvider(provider);
        }
        // The legacy source is keyed by the icon as an AE stack. The mapped flag tells
        // CrazyAEIntegration to also add the provider's own channel as the first source.
        CrazyAEIntegration.register(provider, new ResourceTransfers.Source(channel, AEItemStack.fromItemStack(icon)), mapped);
        TerminalInteractionIntegration.getLogger().info("[TII] CrazyAE {} terminal display: {}", name, provider.getName());
    }

    /**
     * Packet type for one fixed icon item, used only when no addon provider was found.
     */
    private static final class Packet implements IPacketType {
        private final String name;
        private final ItemStack icon;

        private Packet(String name, ItemStack icon) {
            this.name = name;
            this.icon = icon.func_77946_l();
            this.icon.func_190920_e(1);
        }

        @Override public String getName() { return name; }
        @Override public String getDisplayName() { return icon.func_82833_r(); }
        @Override public boolean isPacket(ItemStack stack) {
            return !stack.func_190926_b() && ItemStack.func_179545_c(icon, stack) && ItemStack.func_77970_a(icon, stack);
        }
        @Override public long getAmount(ItemStack stack) { return isPacket(stack) ? stack.func_190916_E() : 0L; }
        /**
         * The amount is ignored, so this always returns the icon stack.
         */
        @Override public ItemStack createItemStack(long amount) { return icon.func_77946_l(); }
        @Override public IAEItemStack createAEStack(long amount) {
            IAEItemStack stack = AEItemStack.fromItemStack(icon);
            // The AE stack is sized to the requested amount, or null is returned when the icon
            // cannot be converted.
            return stack == null ? null : stack.setStackSize(amount);
        }
        @Override public appeng.api.storage.data.IAEStack<?> createResourceStack(long amount) {
            // The resource stack is the same as the AE stack, so the icon stack also serves as the
            // resource key.
            return createAEStack(amount);
        }
    }
}
