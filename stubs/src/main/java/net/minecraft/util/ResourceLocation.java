// Stand-in for Minecraft 1.16.5's ResourceLocation: a namespaced name such as minecraft:water.
package net.minecraft.util;

public class ResourceLocation {
    private final String name;

    public ResourceLocation(String namespace, String path) {
        this.name = namespace + ":" + path;
    }

    @Override
    public String toString() {
        return name;
    }
}
