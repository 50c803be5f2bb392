/*
 * Reports installed counts per item and whether the holder is an interface device.
 */
package bravitec.terminal_interaction_integration.api;

import net.minecraft.item.Item;

public interface IUpgradeModuleHost {
    int terminalInteractionIntegration$getInstalled(Item item);

    boolean terminalInteractionIntegration$isInterfaceDevice();
}
