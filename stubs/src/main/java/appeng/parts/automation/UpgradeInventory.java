// Stand-in for AE2 8's UpgradeInventory: a device's upgrade slots, one card a slot. Its filter lets
// in an AE2 upgrade card while fewer of its kind are installed than the device allows, and
// updateUpgradeInfo tallies the installed cards by kind.
package appeng.parts.automation;

import appeng.api.config.Upgrades;
import appeng.api.implementations.items.IUpgradeModule;
import appeng.util.inv.IAEAppEngInventory;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class UpgradeInventory implements IItemHandler, Iterable<ItemStack> {
    private final IAEAppEngInventory parent;
    private final ItemStack[] slots;
    private final Map<Upgrades, Integer> maxInstalled;
    private final Map<Upgrades, Integer> installed = new EnumMap<>(Upgrades.class);
    private final UpgradeInvFilter filter = new UpgradeInvFilter();

    public UpgradeInventory(IAEAppEngInventory parent, int size, Map<Upgrades, Integer> maxInstalled) {
        this.parent = parent;
        this.slots = new ItemStack[size];
        Arrays.fill(slots, ItemStack.field_190927_a);
        this.maxInstalled = maxInstalled;
    }

    public int getInstalledUpgrades(Upgrades upgrade) {
        return installed.getOrDefault(upgrade, 0);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.func_190926_b() || !slots[slot].func_190926_b() || !filter.allowInsert(this, slot, stack)) return stack;
        if (!simulate) {
            slots[slot] = stack.func_77946_l();
            slots[slot].func_190920_e(1);
            updateUpgradeInfo();
            parent.saveChanges();
        }
        ItemStack rest = stack.func_77946_l();
        rest.func_190918_g(1);
        return rest;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(slots).iterator();
    }

    /**
     * The tally is redone only when insertItem stores a card. AE2's UpgradeInventory marks its
     * count stale after any change to its slots and recounts on the next query.
     */
    private void updateUpgradeInfo() {
        installed.clear();
        for (ItemStack stack : this) {
            if (stack.func_190926_b() || !(stack.func_77973_b() instanceof IUpgradeModule)) continue;
            installed.merge(((IUpgradeModule) stack.func_77973_b()).getType(stack), stack.func_190916_E(), Integer::sum);
        }
    }

    class UpgradeInvFilter {
        public boolean allowInsert(IItemHandler inv, int slot, ItemStack stack) {
            if (!(stack.func_77973_b() instanceof IUpgradeModule)) return false;
            Upgrades upgrade = ((IUpgradeModule) stack.func_77973_b()).getType(stack);
            return getInstalledUpgrades(upgrade) < maxInstalled.getOrDefault(upgrade, 0);
        }
    }
}
