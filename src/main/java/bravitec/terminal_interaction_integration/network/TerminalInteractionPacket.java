/*
 * Serves a player's click in an AE2 item terminal by filling or draining a resource container item
 * against the ME network. The packet carries the window id, the serial of the clicked terminal
 * entry and a shift flag. handle queues execute, which checks the open container, power, grid and
 * registry provider, then calls fill or drain. Both first simulate against the network through
 * VirtualInventory and then commit. Units that end up in neither place are put back with restore
 * or handler.inject, and any amount that still cannot be placed is logged.
 */
package bravitec.terminal_interaction_integration.network;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.container.me.common.MEMonitorableContainer;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

import bravitec.terminal_interaction_integration.TIIConfig;
import bravitec.terminal_interaction_integration.TerminalInteractionIntegration;
import bravitec.terminal_interaction_integration.ae2.FluidTerminalIntegration;
import bravitec.terminal_interaction_integration.ae2.VirtualInventory;
import bravitec.terminal_interaction_integration.api.IContainerHandler;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import bravitec.terminal_interaction_integration.api.TerminalInteractionRegistry;
import bravitec.terminal_interaction_integration.mixin.ae2.BaseContainerAccess;
import bravitec.terminal_interaction_integration.mixin.ae2.TerminalContainerAccess;

public final class TerminalInteractionPacket {
    private final int windowId;
    private final long serial;
    private final boolean shift;

    public TerminalInteractionPacket(int windowId, long serial, boolean shift) {
        this.windowId = windowId;
        this.serial = serial;
        this.shift = shift;
    }

    /**
     * The write order here (window id, serial, shift) must match the read order in decode, or the
     * fields are read back into the wrong members.
     */
    public static void encode(TerminalInteractionPacket packet, PacketBuffer buffer) {
        buffer.func_150787_b(packet.windowId);
        buffer.func_179254_b(packet.serial);
        buffer.writeBoolean(packet.shift);
    }

    public static TerminalInteractionPacket decode(PacketBuffer buffer) {
        return new TerminalInteractionPacket(buffer.func_150792_a(), buffer.func_179260_f(), buffer.readBoolean());
    }

    /**
     * The packet is marked handled at once, but execute runs later through enqueueWork. getSender
     * may then be null, and execute returns early in that case.
     */
    public static void handle(TerminalInteractionPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> packet.execute(ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    private void execute(ServerPlayerEntity player) {
        // Only acts while the player's open container is an MEMonitorableContainer.
        if (player == null || !(player.field_71070_bA instanceof MEMonitorableContainer)) return;

        MEMonitorableContainer<?> container = (MEMonitorableContainer<?>) player.field_71070_bA;
        // Drops packets whose window id differs from the open container, and also drops them when
        // the container is unpowered or not on the item channel.
        if (container.field_75152_c != this.windowId || !container.isPowered()
            || !(container.getStorageChannel() instanceof IItemStorageChannel)) return;

        ItemStack cursor = player.field_71071_by.func_70445_o();
        // A serial of -1 means no terminal entry was clicked; the held item is used instead
        IAEStack<?> selected = this.serial == -1L ? null
            : ((TerminalContainerAccess) container).tii$getStackBySerial(this.serial);
        // A real serial that resolves to nothing, or to a non-item stack, ends the request. It
        // does not fall back to the held item.
        if (this.serial != -1L && !(selected instanceof IAEItemStack)) return;

        // With no clicked entry the provider is looked up from the held item; otherwise it is
        // looked up from the clicked entry's item representation.
        IResourceProvider provider = selected == null
            ? TerminalInteractionRegistry.getProviderForContainer(cursor)
            : TerminalInteractionRegistry.getProviderForPacket(selected.asItemStackRepresentation());
        if (provider == null || provider.getContainerHandler() == null) return;
        if (FluidTerminalIntegration.isBuiltin(provider)
            && !TIIConfig.isFluidTerminalIntegrationEnabled()) return;

        // Without a clicked entry, the held item must be a container that already stores
        // something. Otherwise there is nothing to drain.
        if (selected == null && (cursor.func_190926_b()
            || provider.getContainerHandler().getStoredAmount(cursor) <= 0L)) return;

        IGridNode node = container.getNetworkNode();
        // If the container has no node of its own, the node comes from its target when that target
        // is an IActionHost.
        if (node == null && container.getTarget() instanceof IActionHost) {
            node = ((IActionHost) container.getTarget()).getActionableNode();
        }
        IGrid network = node == null ? null : node.getGrid();
        if (network == null) return;

        IStorageGrid grid = network.getCache(IStorageGrid.class);
        IActionSource source = container.getActionSource();
        if (grid == null || source == null) return;

        IContainerHandler handler = provider.getContainerHandler();
        // Empty-cursor branch: a single empty container from the handler is filled with at most
        // 1000 units from the network. Shift puts the result in the inventory, or drops it if that
        // fails; without shift it goes on the cursor.
        if (cursor.func_190926_b()) {
            ItemStack empty = handler.getEmptyContainer();
            if (empty == null || empty.func_190926_b()) return;

            ItemStack one = empty.func_77946_l();
            one.func_190920_e(1);
            if (!handler.canHandle(one)
                || fill(grid, provider, handler, one, source, 1000L) <= 0L) return;

            one = handler.getResultContainer(one);
            if (this.shift) {
                if (!player.field_71071_by.func_70441_a(one)) player.func_71019_a(one, false);
            } else {
                player.field_71071_by.func_70437_b(one);
            }
        } else {
            ItemStack one = cursor.func_77946_l();
            one.func_190920_e(1);
            if (!handler.canHandle(one)) return;

            // A held container that stores something is drained into the network. An empty one is
            // filled, limited only by its own free capacity.
            long moved = handler.getStoredAmount(one) > 0L
                ? drain(grid, provider, handler, one, source)
                : fill(grid, provider, handler, one, source, Long.MAX_VALUE);
            if (moved <= 0L) return;

            one = handler.getResultContainer(one);
            // With more than one held, the rest stays on the cursor, and the processed one goes to
            // the inventory or is dropped.
            if (cursor.func_190916_E() == 1) {
                player.field_71071_by.func_70437_b(one);
            } else {
                ItemStack remaining = cursor.func_77946_l();
                remaining.func_190918_g(1);
                player.field_71071_by.func_70437_b(remaining);
                if (!one.func_190926_b() && !player.field_71071_by.func_70441_a(one)) {
                    player.func_71019_a(one, false);
                }
            }
        }

        ((BaseContainerAccess) container).tii$updateHeld(player);
        // The held item is resynced with tii$updateHeld before the container broadcasts its
        // changes.
        container.func_75142_b();
    }

    /**
     * Returns the units actually filled. Example: max capacity 1000 and 250 stored gives 750; with
     * limit 1000 it asks to simulate 750. Suppose the network has 500 and the probe injection
     * accepts 400. Then 400 are extracted for real, and any part the real inject rejects is sent
     * back to the network.
     */
    static long fill(IStorageGrid grid, IResourceProvider provider, IContainerHandler handler, ItemStack item, IActionSource source, long limit) {
        long capacity = Math.max(0L, handler.getMaxCapacity(item) - handler.getStoredAmount(item));
        long available = VirtualInventory.extract(grid, provider, Math.min(capacity, limit), Actionable.SIMULATE, source);
        if (available <= 0L) return 0L;

        ItemStack probe = item.func_77946_l();
        // Injecting into probe, not item, measures how much the handler would take before anything
        // leaves the network.
        long canFill = Math.min(available, Math.max(0L, handler.inject(probe, available, source)));
        if (canFill <= 0L) return 0L;

        long extracted = VirtualInventory.extract(grid, provider, canFill, Actionable.MODULATE, source);
        if (extracted <= 0L) return 0L;

        long filled = Math.min(extracted, Math.max(0L, handler.inject(item, extracted, source)));
        if (filled < extracted) restore(grid, provider, extracted - filled, source);
        return filled;
    }

    /**
     * Returns the units that reached the network. Example: 800 stored, and the network simulates
     * accepting 500, so 500 are removed from the item. If the real insert takes only 450, the
     * remaining 50 are injected back into the item. Anything that cannot be put back is logged.
     */
    static long drain(IStorageGrid grid, IResourceProvider provider, IContainerHandler handler, ItemStack item, IActionSource source) {
        long available = Math.max(0L, handler.getStoredAmount(item));
        long accepted = VirtualInventory.insert(grid, provider, available, Actionable.SIMULATE, source);
        if (accepted <= 0L) return 0L;

        long removed = Math.min(accepted, Math.max(0L, handler.extract(item, accepted, source)));
        if (removed <= 0L) return 0L;

        long inserted = VirtualInventory.insert(grid, provider, removed, Actionable.MODULATE, source);
        if (inserted < removed) {
            long restored = handler.inject(item, removed - inserted, source);
            if (restored < removed - inserted) {
                TerminalInteractionIntegration.LOGGER.error(
                    "Container handler failed to restore {} units", removed - inserted - restored);
            }
        }
        return inserted;
    }

    /**
     * Puts extracted but unfilled units back into the network, and logs how many it could not put
     * back.
     */
    private static void restore(IStorageGrid grid, IResourceProvider provider, long amount, IActionSource source) {
        long restored = VirtualInventory.insert(grid, provider, amount, Actionable.MODULATE, source);
        if (restored < amount) {
            TerminalInteractionIntegration.LOGGER.error(
                "Could not return {} units to resource {}", amount - restored, provider.getName());
        }
    }
}
