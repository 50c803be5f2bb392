// Stand-in for AE2 8's ItemTerminalScreen: the item terminal's entries in RepoSlots. A mouse click
// on one becomes an InventoryAction for the container: shift is SHIFT_CLICK, a creative player's
// middle click CREATIVE_DUPLICATE, the right button SPLIT_OR_PLACE_SINGLE, the left
// PICKUP_OR_SET_DOWN.
package appeng.client.gui.me.items;

import appeng.api.storage.data.IAEItemStack;
import appeng.client.gui.AEBaseScreen;
import appeng.container.me.common.GridInventoryEntry;
import appeng.container.me.items.ItemTerminalContainer;
import appeng.helpers.InventoryAction;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.ClickType;
import net.minecraft.util.text.ITextComponent;

public class ItemTerminalScreen extends AEBaseScreen<ItemTerminalContainer> {
    public ItemTerminalScreen(ItemTerminalContainer container, PlayerInventory playerInventory, ITextComponent title) {
        super(container, playerInventory, title);
    }

    public List<RepoSlot> getRepoSlots() {
        return container.getEntries().stream().map(RepoSlot::new).collect(Collectors.toList());
    }

    /** The player clicks a slot with a mouse button (0 left, 1 right, 2 middle). */
    public void mouseClicked(RepoSlot slot, int mouseButton, boolean shift) {
        ClickType type = shift ? ClickType.QUICK_MOVE : mouseButton == 2 ? ClickType.CLONE : ClickType.PICKUP;
        handleGridInventoryEntryMouseClick(slot.getEntry(), mouseButton, type);
    }

    protected void handleGridInventoryEntryMouseClick(GridInventoryEntry<IAEItemStack> entry, int mouseButton,
                                                      ClickType clickType) {
        InventoryAction action;
        if (clickType == ClickType.QUICK_MOVE) action = InventoryAction.SHIFT_CLICK;
        else if (clickType == ClickType.CLONE) action = InventoryAction.CREATIVE_DUPLICATE;
        else action = mouseButton == 1 ? InventoryAction.SPLIT_OR_PLACE_SINGLE : InventoryAction.PICKUP_OR_SET_DOWN;
        if (action == InventoryAction.CREATIVE_DUPLICATE && !field_230706_i_.field_71439_g.creative) return;
        container.handleInteraction(entry == null ? -1 : entry.getSerial(), action);
    }
}
