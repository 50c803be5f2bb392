/*
 * Static registry that maps module items to their maximum installed count; the upgrade mixins read
 * it to admit and count registered modules.
 */
package bravitec.terminal_interaction_integration.api;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public final class UpgradeModuleRegistration {
    /**
     * Keyed by identity, so each Item instance is one entry; registering the same item again
     * replaces its maximum.
     */
    private static final Map<Item, Integer> MODULES = new IdentityHashMap<>();

    private UpgradeModuleRegistration() {}

    public static void register(Item item, int max) {
        // Null items and maxima of zero or below are ignored, so getMaxInstalled returns 0 for
        // them.
        if (item != null && max > 0)
            MODULES.put(item, max);
    }

    public static boolean isRegistered(ItemStack stack) {
        return stack != null && !stack.func_190926_b()
                && MODULES.containsKey(stack.func_77973_b());
    }

    public static int getMaxInstalled(Item item) {
        Integer max = MODULES.get(item);
        return max == null ? 0 : max.intValue();
    }

    /**
     * Sums stack sizes, not slots: two matching slots holding 1 and 2 give 3.
     */
    public static int countInstalled(Iterable<ItemStack> inv, Item item) {
        int count = 0;
        for (ItemStack stack : inv)
            if (!stack.func_190926_b()
                    && stack.func_77973_b() == item)
                count += stack.func_190916_E();
        return count;
    }

    public static Map<Item, Integer> getRegisteredModules() {
        return Collections.unmodifiableMap(MODULES);
    }
}
