// Stand-in for Minecraft 1.16.5's Fluid: a registry name, a display name and the bucket it fills.
package net.minecraft.fluid;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

public class Fluid {
    private final ResourceLocation registryName;
    private final String displayName;
    /** Set by the bucket item that holds this fluid. */
    public Item bucket;

    public Fluid(String path, String displayName) {
        this.registryName = new ResourceLocation("minecraft", path);
        this.displayName = displayName;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
