// Stand-in for AE2 8's Upgrades: the kinds of AE2 upgrade card.
package appeng.api.config;

public enum Upgrades {
    CAPACITY, FUZZY, CRAFTING, SPEED
}
