/*
 * Runs at the start of the item terminal container's network interaction handler and cancels
 * creative duplication when the targeted stack is a registered packet. When it cancels, none of
 * AE2's handler runs for that request.
 */
package bravitec.terminal_interaction_integration.mixin.ae2;

import appeng.api.storage.data.IAEItemStack;
import appeng.container.me.items.ItemTerminalContainer;
import appeng.helpers.InventoryAction;

import net.minecraft.entity.player.ServerPlayerEntity;

import bravitec.terminal_interaction_integration.api.TerminalInteractionRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ItemTerminalContainer.class, remap = false)
public abstract class MixinItemTerminalContainer {
    @Inject(method = "handleNetworkInteraction(Lnet/minecraft/entity/player/ServerPlayerEntity;Lappeng/api/storage/data/IAEItemStack;Lappeng/helpers/InventoryAction;)V", at = @At("HEAD"), cancellable = true)
    private void tii$preventVirtualDuplication(ServerPlayerEntity player, IAEItemStack workingStack,
                                               InventoryAction action, CallbackInfo ci) {
        // Only CREATIVE_DUPLICATE is blocked; other actions, a null stack, or a stack the registry
        // does not treat as a packet fall through to AE2's normal handling.
        if (action == InventoryAction.CREATIVE_DUPLICATE && workingStack != null
                && TerminalInteractionRegistry.isPacket(workingStack.asItemStackRepresentation()))
            ci.cancel();
    }
}
