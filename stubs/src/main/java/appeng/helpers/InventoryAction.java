// Stand-in for AE2 8's InventoryAction: what a click in a terminal asks the server to do.
package appeng.helpers;

public enum InventoryAction {
    PICKUP_OR_SET_DOWN, SPLIT_OR_PLACE_SINGLE, SHIFT_CLICK, CREATIVE_DUPLICATE
}
