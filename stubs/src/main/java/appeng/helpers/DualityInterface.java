// Stand-in for AE2 8's DualityInterface: the working part of an ME interface, owner of its upgrade slots.
package appeng.helpers;

import appeng.util.inv.IAEAppEngInventory;

public class DualityInterface implements IAEAppEngInventory {
    @Override
    public void saveChanges() {
    }
}
