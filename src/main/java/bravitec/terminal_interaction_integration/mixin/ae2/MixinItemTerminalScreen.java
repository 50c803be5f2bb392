/*
 * Intercepts right-button PICKUP and QUICK_MOVE clicks on item terminal grid entries on the
 * client. It resolves the entry to a resource provider and the held stack to a container handler.
 * It then turns an emptied container click into AE2's plain pickup, swallows the click, lets AE2
 * handle it, or sends a TerminalInteractionPacket to the server. Any return without ci.cancel()
 * leaves AE2's own click handling in place.
 */
package bravitec.terminal_interaction_integration.mixin.ae2;

import appeng.api.storage.data.IAEItemStack;
import appeng.client.gui.me.items.ItemTerminalScreen;
import appeng.container.me.common.GridInventoryEntry;
import appeng.container.me.common.MEMonitorableContainer;
import appeng.helpers.InventoryAction;

import net.minecraft.client.Minecraft;
import net.minecraft.inventory.container.ClickType;
import net.minecraft.item.ItemStack;

import bravitec.terminal_interaction_integration.TIIConfig;
import bravitec.terminal_interaction_integration.TerminalInteractionIntegration;
import bravitec.terminal_interaction_integration.ae2.FluidTerminalIntegration;
import bravitec.terminal_interaction_integration.api.IContainerHandler;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import bravitec.terminal_interaction_integration.api.TerminalInteractionRegistry;
import bravitec.terminal_interaction_integration.network.TerminalInteractionPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ItemTerminalScreen.class, remap = false)
public abstract class MixinItemTerminalScreen {
    @Inject(method = "handleGridInventoryEntryMouseClick", at = @At("HEAD"), cancellable = true)
    private void tii$interact(GridInventoryEntry<IAEItemStack> entry, int mouseButton, ClickType clickType,
                              CallbackInfo ci) {
        // Only button 1 with PICKUP or QUICK_MOVE is handled here; left clicks and other click
        // types go straight to AE2.
        if (mouseButton != 1 || clickType != ClickType.PICKUP && clickType != ClickType.QUICK_MOVE)
            return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null)
            return;

        // A null provider means no entry was clicked or the entry is not a packet, so the held
        // container decides what happens.
        IResourceProvider provider = entry != null && entry.getStack() != null
                ? TerminalInteractionRegistry.getProviderForPacket(entry.getStack().asItemStackRepresentation())
                : null;
        // While built-in fluid integration is disabled in config, a click on a fluid packet is
        // swallowed instead of reaching AE2.
        if (FluidTerminalIntegration.isBuiltin(provider) && !TIIConfig.isFluidTerminalIntegrationEnabled()) {
            ci.cancel();
            return;
        }

        ItemStack held = mc.field_71439_g.field_71071_by.func_70445_o();
        IContainerHandler heldHandler = TerminalInteractionRegistry.getContainerHandler(held);
        if (provider == null) {
            if (heldHandler == null)
                return;
            // A held container storing nothing, over a non-packet entry, becomes AE2's own
            // PICKUP_OR_SET_DOWN, with serial -1 when there is no entry.
            if (heldHandler.getStoredAmount(held) <= 0L) {
                if (mc.field_71439_g.field_71070_bA instanceof MEMonitorableContainer) {
                    ((MEMonitorableContainer) mc.field_71439_g.field_71070_bA).handleInteraction(
                            entry == null ? -1L : entry.getSerial(), InventoryAction.PICKUP_OR_SET_DOWN);
                    ci.cancel();
                }
                return;
            }
        } else if (held.func_190926_b()) {
            // When func_190926_b holds for the held stack, built-in fluid packets are swallowed
            // and providers without a container handler fall back to AE2.
            if (FluidTerminalIntegration.isBuiltin(provider)) {
                ci.cancel();
                return;
            }
            if (provider.getContainerHandler() == null)
                return;
        } else {
            IContainerHandler handler = provider.getContainerHandler();
            if (handler == null || !handler.canHandle(held)) {
                ci.cancel();
                return;
            }
        }

        // The packet carries the open container's field_75152_c, the entry serial (or -1 when no
        // provider was found), and whether QUICK_MOVE was used.
        TerminalInteractionIntegration.NETWORK.sendToServer(new TerminalInteractionPacket(
                mc.field_71439_g.field_71070_bA.field_75152_c,
                provider == null ? -1L : entry.getSerial(), clickType == ClickType.QUICK_MOVE));
        ci.cancel();
    }
}
