// Stand-in for AE2 8's RepoSlot: a terminal slot showing one grid entry.
package appeng.client.gui.me.items;

import appeng.api.storage.data.IAEItemStack;
import appeng.container.me.common.GridInventoryEntry;

import net.minecraft.inventory.container.Slot;
import net.minecraft.item.ItemStack;

public class RepoSlot extends Slot {
    private final GridInventoryEntry<IAEItemStack> entry;

    /**
     * Holds one fixed entry; AE2's RepoSlot reads its entry from the terminal's repo at its
     * offset.
     */
    public RepoSlot(GridInventoryEntry<IAEItemStack> entry) {
        this.entry = entry;
    }

    public GridInventoryEntry<IAEItemStack> getEntry() {
        return entry;
    }

    @Override
    public ItemStack func_75211_c() {
        return entry.getStack().asItemStackRepresentation();
    }
}
