// Stand-in for AE2 8's IAEAppEngInventory: the device that owns an inventory.
package appeng.util.inv;

public interface IAEAppEngInventory {
    void saveChanges();
}
