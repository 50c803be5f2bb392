// Stand-in for AE2 8's IAEItemStack.
package appeng.api.storage.data;

import net.minecraft.item.ItemStack;

public interface IAEItemStack extends IAEStack<IAEItemStack> {
    /** The game's item stack, of this amount. */
    ItemStack createItemStack();
}
