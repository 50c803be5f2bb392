// Stand-in for AE2 8's IUpgradeModule: an item that is an AE2 upgrade card of some kind.
package appeng.api.implementations.items;

import appeng.api.config.Upgrades;

import net.minecraft.item.ItemStack;

public interface IUpgradeModule {
    Upgrades getType(ItemStack stack);
}
