/*
 * Replaces AE2's upgrade slot check for registered module items. They are admitted only into an
 * interface device's upgrade inventory, and only while fewer than the registered maximum are
 * installed there.
 */
package bravitec.terminal_interaction_integration.mixin.ae2;

import appeng.parts.automation.UpgradeInventory;

import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import bravitec.terminal_interaction_integration.api.IUpgradeModuleHost;
import bravitec.terminal_interaction_integration.api.UpgradeModuleRegistration;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "appeng.parts.automation.UpgradeInventory$UpgradeInvFilter", remap = false)
public abstract class MixinUpgradeInvFilter {
    // Outer instance reference of the inner filter class
    @Shadow
    @Final
    private UpgradeInventory this$0;

    @Inject(method = "allowInsert", at = @At("HEAD"), cancellable = true)
    private void tii$allow(IItemHandler inv, int slot, ItemStack stack, CallbackInfoReturnable<Boolean> ci) {
        // Unregistered items return early and keep AE2's own filter result.
        if (!UpgradeModuleRegistration.isRegistered(stack))
            return;

        IUpgradeModuleHost host = (IUpgradeModuleHost) this.this$0;
        int installed = host.terminalInteractionIntegration$getInstalled(stack.func_77973_b());
        // installed counts across the whole inventory, so with a maximum of 2 and 2 installed,
        // further inserts are refused; outside interface devices the result is always false.
        ci.setReturnValue(host.terminalInteractionIntegration$isInterfaceDevice()
                && installed < UpgradeModuleRegistration.getMaxInstalled(stack.func_77973_b()));
    }
}
