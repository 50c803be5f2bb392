// Stand-in for AE2 8's ItemTerminalContainer: the ME item terminal. A left click picks up a stack of
// the entry or sets the held stack down into the network; a right click picks up half or places one;
// a creative player's duplicate puts a full stack on the cursor.
package appeng.container.me.items;

import appeng.api.config.Actionable;
import appeng.api.networking.IGridNode;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.container.me.common.MEMonitorableContainer;
import appeng.core.Api;
import appeng.helpers.InventoryAction;
import appeng.util.item.AEItemStack;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;

public class ItemTerminalContainer extends MEMonitorableContainer<IAEItemStack> {
    public ItemTerminalContainer(int windowId, PlayerEntity player, IGridNode node) {
        super(windowId, player, node, Api.instance().storage().getStorageChannel(IItemStorageChannel.class));
    }

    /**
     * Only pickup, set down and creative duplicate do anything here. SHIFT_CLICK is ignored,
     * unlike AE2, whose terminal moves a shift-clicked stack into the player's inventory.
     */
    protected void handleNetworkInteraction(ServerPlayerEntity player, IAEItemStack stack, InventoryAction action) {
        PlayerInventory inventory = player.field_71071_by;
        ItemStack held = inventory.func_70445_o();
        boolean pickup = held.func_190926_b() && stack != null;
        if (action == InventoryAction.CREATIVE_DUPLICATE && player.creative && pickup) {
            ItemStack copy = stack.asItemStackRepresentation();
            copy.func_190920_e(copy.getMaxStackSize());
            inventory.func_70437_b(copy);
        } else if (action == InventoryAction.PICKUP_OR_SET_DOWN || action == InventoryAction.SPLIT_OR_PLACE_SINGLE) {
            boolean single = action == InventoryAction.SPLIT_OR_PLACE_SINGLE;
            if (pickup) {
                int max = stack.asItemStackRepresentation().getMaxStackSize();
                long wanted = single ? (Math.min(max, stack.getStackSize()) + 1) / 2 : max;
                IAEItemStack taken = monitor.extractItems(stack.copy().setStackSize(wanted), Actionable.MODULATE,
                    getActionSource());
                if (taken != null) inventory.func_70437_b(taken.createItemStack());
            } else if (!held.func_190926_b()) {
                int placed = single ? 1 : held.func_190916_E();
                monitor.injectItems(AEItemStack.fromItemStack(held).setStackSize(placed), Actionable.MODULATE,
                    getActionSource());
                // The held stack shrinks by what was placed, whatever injectItems returns, unlike
                // AE2, which leaves what the network refused on the cursor.
                ItemStack rest = held.func_77946_l();
                rest.func_190918_g(placed);
                inventory.func_70437_b(rest.func_190926_b() ? ItemStack.field_190927_a : rest);
            }
        }
    }
}
