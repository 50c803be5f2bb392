/*
 * Makes AE2's UpgradeInventory an IUpgradeModuleHost and keeps registered module items out of its
 * normal upgrade bookkeeping. The filter mixin queries the two host methods before admitting a
 * module.
 */
package bravitec.terminal_interaction_integration.mixin.ae2;

import appeng.fluids.helper.IFluidInterfaceHost;
import appeng.helpers.DualityInterface;
import appeng.helpers.IInterfaceHost;
import appeng.parts.automation.UpgradeInventory;
import appeng.util.inv.IAEAppEngInventory;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import bravitec.terminal_interaction_integration.api.IUpgradeModuleHost;
import bravitec.terminal_interaction_integration.api.UpgradeModuleRegistration;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = UpgradeInventory.class, remap = false)
public abstract class MixinUpgradeInventory implements IUpgradeModuleHost {
    @Shadow
    @Final
    private IAEAppEngInventory parent;

    /**
     * Swaps a registered module stack for field_190927_a when local 2 is stored, so
     * updateUpgradeInfo handles that slot as field_190927_a and records no regular upgrade for it.
     */
    @ModifyVariable(method = "updateUpgradeInfo", at = @At("STORE"), index = 2)
    private ItemStack tii$skipCustomUpgrade(ItemStack stack) {
        return UpgradeModuleRegistration.isRegistered(stack) ? ItemStack.field_190927_a : stack;
    }

    @Override
    @Unique
    public int terminalInteractionIntegration$getInstalled(Item item) {
        // Sums item counts over this inventory's own stacks through the registration helper.
        return UpgradeModuleRegistration.countInstalled((UpgradeInventory) (Object) this, item);
    }

    @Override
    @Unique
    public boolean terminalInteractionIntegration$isInterfaceDevice() {
        // Any of the three AE2 interface parent types qualifies.
        return this.parent instanceof DualityInterface || this.parent instanceof IInterfaceHost
                || this.parent instanceof IFluidInterfaceHost;
    }
}
