// Stand-in for Forge 1.16.5's ModConfig: the kinds of config file.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
